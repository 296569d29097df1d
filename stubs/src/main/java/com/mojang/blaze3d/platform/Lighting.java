// Stand-in for Mojang Blaze3D (com.mojang.blaze3d): only the members this mod calls.
package com.mojang.blaze3d.platform;

/** No lighting state exists here; both calls do nothing. */
public final class Lighting {
    private Lighting() {
    }

    public static void setupFor3DItems() {
    }

    public static void setupForFlatItems() {
    }
}
