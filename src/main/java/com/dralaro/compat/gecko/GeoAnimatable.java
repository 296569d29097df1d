/*
 * Implementers supply registerControllers, getAnimatableInstanceCache and getTick, while the
 * default methods satisfy GeckoLib's IAnimatable and IAnimationTickable. Registration wraps the
 * AnimationData in a ControllerRegistrar, and getFactory reads the factory from the cache.
 */
package com.dralaro.compat.gecko;

import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.IAnimationTickable;
import software.bernie.geckolib3.core.manager.AnimationData;
import software.bernie.geckolib3.core.manager.AnimationFactory;

public interface GeoAnimatable extends IAnimatable, IAnimationTickable {

    void registerControllers(AnimatableManager.ControllerRegistrar registrar);

    AnimatableInstanceCache getAnimatableInstanceCache();

    double getTick(Object target);

    default void registerControllers(AnimationData data) {
        registerControllers(new AnimatableManager.ControllerRegistrar(data));
    }

    default AnimationFactory getFactory() {
        return getAnimatableInstanceCache().factory;
    }

    /**
     * Truncates getTick(this) toward zero, so a tick of 12.7 becomes 12.
     */
    default int tickTimer() {
        return (int) getTick(this);
    }

    default void tick() {
    }
}
