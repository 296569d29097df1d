/*
 * Maps mech ids to their renderers, with the space marine renderer as the fallback for a null,
 * empty, unknown or unparseable id.
 */
package com.dralaro.client.renderer.mech;

import com.dralaro.transformation.mech.EnderDragonGirlMech;
import com.dralaro.transformation.mech.SpaceMarineMech;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public class MechRendererRegistry {
    
    /**
     * A concurrent map, so register may run while lookups happen.
     */
    private static final Map<ResourceLocation, MechRenderer> RENDERERS = new ConcurrentHashMap<>();
    
    static {
        // Both space marine tiers share one renderer instance.
        register(SpaceMarineMech.ID, SpaceMarineGeoRenderer.getInstance());
        register(SpaceMarineMech.T2_ID, SpaceMarineGeoRenderer.getInstance());
        register(EnderDragonGirlMech.ID, new EnderDragonGeoRenderer());
    }
    
    public static void register(ResourceLocation mechId, MechRenderer renderer) {
        RENDERERS.put(mechId, renderer);
    }
    
    public static MechRenderer get(ResourceLocation mechId) {
        if (mechId == null) {
            return SpaceMarineGeoRenderer.getInstance();
        }
        // Unregistered ids fall back instead of returning null, so callers always get a renderer.
        MechRenderer renderer = RENDERERS.get(mechId);
        return renderer != null ? renderer : SpaceMarineGeoRenderer.getInstance();
    }
    
    public static MechRenderer get(String id) {
        if (id == null || id.isEmpty()) {
            return SpaceMarineGeoRenderer.getInstance();
        }
        // Bare ids go into the epoch namespace. If tryParse rejects a namespaced id, it returns
        // null, and get(null) falls back to the space marine renderer.
        ResourceLocation rl = id.contains(":") 
                ? ResourceLocation.tryParse(id)
                : ResourceLocation.fromNamespaceAndPath("epoch", id);
        return get(rl);
    }
}
