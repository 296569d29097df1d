/*
 * Wraps a GeckoLib AnimationEvent for predicates and custom animations.
 */
package com.dralaro.compat.gecko;

import software.bernie.geckolib3.core.PlayState;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;

public record AnimationState<T extends GeoAnimatable>(AnimationEvent<T> event) {

    public float getPartialTick() {
        return event.getPartialTick();
    }

    /**
     * The cast throws ClassCastException unless the event's controller is this package's
     * AnimationController subclass.
     */
    public AnimationController<T> getController() {
        return (AnimationController<T>) event.getController();
    }

    public PlayState setAndContinue(RawAnimation animation) {
        event.getController().setAnimation(animation.builder);
        return PlayState.CONTINUE;
    }
}
