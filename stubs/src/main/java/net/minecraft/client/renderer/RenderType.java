// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** A named render type with no GPU state behind it. */
public class RenderType {
    private static final RenderType GUI = new RenderType("gui");
    private static final RenderType TRANSLUCENT = new RenderType("translucent");
    private static final RenderType END_PORTAL = new RenderType("end_portal");

    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    public static RenderType gui() {
        return GUI;
    }

    public static RenderType translucent() {
        return TRANSLUCENT;
    }

    public static RenderType endPortal() {
        return END_PORTAL;
    }

    /**
     * Each call here makes a new object that compares by identity; Minecraft memoizes one per
     * texture for this and the two factories below.
     */
    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return new RenderType("entity_cutout_no_cull:" + texture);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return new RenderType("entity_translucent:" + texture);
    }

    public static RenderType entityTranslucentEmissive(ResourceLocation texture) {
        return new RenderType("entity_translucent_emissive:" + texture);
    }

    @Override
    public String toString() {
        return name;
    }
}
