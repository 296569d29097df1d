/*
 * Maps a pointer offset to one of count sectors and gives each sector's centre angle, with index 0
 * straight up and indices running clockwise on screen.
 */
package com.dralaro.client.gui;

public final class RadialSkillLayout {
    private RadialSkillLayout() {}

    public static int pick(double dx, double dy, double deadZone, int count, int current) {
        if (count <= 0) return 0;
        // Inside the dead zone the current index is kept, wrapped into range.
        if (dx * dx + dy * dy <= deadZone * deadZone) return Math.floorMod(current, count);
        // A quarter-turn shift makes straight up 0, and adding 0.5 before floor picks the nearest
        // sector. With count 4, a pointer to the right gives π/2 ÷ π/2 + 0.5 = 1.5, so index 1.
        double angle = Math.atan2(dy, dx) + Math.PI * 0.5;
        return Math.floorMod((int) Math.floor(angle / (Math.PI * 2 / count) + 0.5), count);
    }

    public static double angle(int index, int count) {
        return -Math.PI * 0.5 + index * Math.PI * 2 / count;
    }
}
