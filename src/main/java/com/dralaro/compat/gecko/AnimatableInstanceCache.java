/*
 * Holds the GeckoLib AnimationFactory created for one animatable. GeoAnimatable.getFactory reads
 * this package-private field.
 */
package com.dralaro.compat.gecko;

import software.bernie.geckolib3.core.manager.AnimationFactory;

public final class AnimatableInstanceCache {

    final AnimationFactory factory;

    public AnimatableInstanceCache(GeoAnimatable animatable) {
        this.factory = software.bernie.geckolib3.util.GeckoLibUtil.createFactory(animatable);
    }
}
