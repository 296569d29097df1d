/*
 * Builds a config spec with one integer, the maximum forcefield radius, bounded by the block
 * entity's minimum and maximum radius and defaulting to that maximum.
 */
package com.dralaro.registry;

import com.dralaro.blockentity.SuperForcefieldBlockEntity;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Configured limits for the Super Forcefield. */
public final class ForcefieldSettings {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.IntValue MAX_RADIUS;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        MAX_RADIUS = builder
                .comment("Maximum shield radius. Never exceeds 64 blocks.")
                .defineInRange("forcefield.maxRadius", SuperForcefieldBlockEntity.MAX_RADIUS, SuperForcefieldBlockEntity.MIN_RADIUS, SuperForcefieldBlockEntity.MAX_RADIUS);
        SPEC = builder.build();
    }

    public static int maxRadius() {
        // Until the spec is loaded, callers such as the radius packet get the hard maximum instead
        // of reading an unloaded value.
        return SPEC.isLoaded() ? MAX_RADIUS.get() : SuperForcefieldBlockEntity.MAX_RADIUS;
    }
}
