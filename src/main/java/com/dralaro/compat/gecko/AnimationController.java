/*
 * Adapts GeckoLib's controller to a predicate over AnimationState, wrapping the event in a new
 * AnimationState on each predicate call. forceAnimationReset calls markNeedsReload, and
 * transitionLength overwrites the inherited transitionLengthTicks field.
 */
package com.dralaro.compat.gecko;

import java.util.function.Function;

import software.bernie.geckolib3.core.PlayState;

public final class AnimationController<T extends GeoAnimatable> extends software.bernie.geckolib3.core.controller.AnimationController<T> {

    public AnimationController(T animatable, String name, int transitionLengthTicks, Function<AnimationState<T>, PlayState> predicate) {
        super(animatable, name, transitionLengthTicks, event -> predicate.apply(new AnimationState<>(event)));
    }

    public void forceAnimationReset() {
        markNeedsReload();
    }

    public void transitionLength(int ticks) {
        this.transitionLengthTicks = ticks;
    }
}
