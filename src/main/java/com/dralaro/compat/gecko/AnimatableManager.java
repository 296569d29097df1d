/*
 * Wraps GeckoLib AnimationData so that controllers passed to ControllerRegistrar.add are
 * registered on it directly.
 */
package com.dralaro.compat.gecko;

import software.bernie.geckolib3.core.manager.AnimationData;

public final class AnimatableManager {

    public record ControllerRegistrar(AnimationData data) {

        public void add(AnimationController<?> controller) {
            data.addAnimationController(controller);
        }
    }
}
