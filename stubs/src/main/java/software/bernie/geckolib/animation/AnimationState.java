// Stand-in for GeckoLib 4: only the members this mod calls.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationState<T extends GeoAnimatable> {
    private final T animatable;
    private final float partialTick;
    private AnimationController<T> controller;

    /**
     * GeckoLib's constructor also takes limb swing, limb swing amount and whether the animatable
     * is moving.
     */
    public AnimationState(T animatable, float partialTick) {
        this.animatable = animatable;
        this.partialTick = partialTick;
    }

    public float getPartialTick() {
        return partialTick;
    }

    public AnimationController<T> getController() {
        return controller;
    }

    public AnimationState<T> withController(AnimationController<T> controller) {
        this.controller = controller;
        return this;
    }

    public PlayState setAndContinue(RawAnimation animation) {
        controller.setAnimation(animation);
        return PlayState.CONTINUE;
    }
}
