// Stand-in for Mojang Blaze3D (com.mojang.blaze3d): only the members this mod calls.
package com.mojang.blaze3d.systems;

/** No graphics state exists here; every call does nothing. */
public final class RenderSystem {
    private RenderSystem() {
    }

    public static void clear(int mask, boolean checkError) {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }
}
