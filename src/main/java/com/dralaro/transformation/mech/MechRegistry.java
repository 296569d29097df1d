/*
 * Keeps a concurrent map from mech ids to mech instances, filled by the static field initializers
 * when the class loads: the standard Space Marine, a tier-2 Space Marine with its own id and
 * bonuses, and the Ender Dragon Girl. Lookups never return null; a null, empty, unparsable or
 * unknown id falls back to SPACE_MARINE.
 */
package com.dralaro.transformation.mech;

import com.dralaro.transformation.TransformationAttributes;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/**
 * Registry for mechs.
 */
public class MechRegistry {

    /**
     * Keyed by getId(); a second registration with the same id replaces the first.
     */
    private static final Map<ResourceLocation, AbstractMech> MECHS = new ConcurrentHashMap<>();

    // Define standard mechs
    public static final SpaceMarineMech SPACE_MARINE = register(new SpaceMarineMech());

    // Tier-2 variant of the Space Marine with its own ID and boosted stats.
    public static final SpaceMarineMech SPACE_MARINE_T2 = register(new SpaceMarineMech(
            SpaceMarineMech.T2_ID,
            2,
            new TransformationAttributes.Bonuses(16.00, 8.00, 30.00, 0.65, 11.00)
    ));

    public static final EnderDragonGirlMech ENDER_DRAGON_GIRL = register(new EnderDragonGirlMech());

    public static <T extends AbstractMech> T register(T mech) {
        MECHS.put(mech.getId(), mech);
        return mech;
    }

    public static AbstractMech get(ResourceLocation id) {
        if (id == null) return SPACE_MARINE; // Default fallback
        AbstractMech mech = MECHS.get(id);
        if (mech == null) {
            return SPACE_MARINE;
        }
        return mech;
    }
    
    public static AbstractMech get(String id) {
        if (id == null || id.isEmpty()) return SPACE_MARINE;
        // A bare id gets the epoch namespace, so ender_dragon_girl becomes
        // epoch:ender_dragon_girl; tryParse returns null for a malformed id, which the other get
        // overload maps to the fallback.
        ResourceLocation rl = id.contains(":") ? ResourceLocation.tryParse(id) : ResourceLocation.fromNamespaceAndPath("epoch", id);
        return get(rl);
    }

    public static Collection<AbstractMech> getAll() {
        // Read-only view that stays backed by the map, so it reflects any later registrations.
        return Collections.unmodifiableCollection(MECHS.values());
    }

    /**
     * Unlike get, this does not fall back, so it tells whether an id was actually registered.
     */
    public static boolean contains(ResourceLocation id) {
        return MECHS.containsKey(id);
    }
}
