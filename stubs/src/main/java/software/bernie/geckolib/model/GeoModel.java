// Stand-in for GeckoLib 4: only the members this mod calls.
package software.bernie.geckolib.model;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

public abstract class GeoModel<T extends GeoAnimatable> {
    private BakedGeoModel currentModel;

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    // A model that was not loaded with the client's resources cannot be drawn.
    public BakedGeoModel getBakedModel(ResourceLocation location) {
        BakedGeoModel baked = GeckoLibCache.getBakedModels().get(location);
        if (baked == null) throw new IllegalStateException("Unable to find model: " + location);
        currentModel = baked;
        return currentModel;
    }

    public Optional<GeoBone> getBone(String name) {
        return currentModel == null ? Optional.empty() : currentModel.getBone(name);
    }

    // Runs every controller's state handler, then the model's custom bone changes.
    public void handleAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        // Unlike GeckoLib, no keyframes are ticked onto the bones here, so bone rotations change
        // only where code sets them directly.
        for (AnimationController<T> controller : manager.getAnimationControllers().values()) {
            controller.process(animationState);
        }
        setCustomAnimations(animatable, instanceId, animationState);
    }

    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    }
}
