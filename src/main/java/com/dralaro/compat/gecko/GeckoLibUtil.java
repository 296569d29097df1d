/*
 * Creates an AnimatableInstanceCache, which builds a GeckoLib factory for the given animatable.
 */
package com.dralaro.compat.gecko;

public final class GeckoLibUtil {

    public static AnimatableInstanceCache createInstanceCache(GeoAnimatable animatable) {
        return new AnimatableInstanceCache(animatable);
    }
}
