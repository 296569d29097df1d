// Stand-in for Mojang Blaze3D (com.mojang.blaze3d): only the members this mod calls.
package com.mojang.blaze3d.platform;

/** A window that is never opened: a pixel size and a fixed GUI scale of 2. */
public final class Window {
    private final int width;
    private final int height;

    // Stand-in constructor: the screen size in pixels.
    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getScreenWidth() {
        return width;
    }

    public int getScreenHeight() {
        return height;
    }

    public int getGuiScaledWidth() {
        return (width + 1) / 2;
    }

    public int getGuiScaledHeight() {
        return (height + 1) / 2;
    }
}
