/*
 * Shape helpers for the mech skill UI. arc builds a ring segment from quads pushed into the GUI
 * render buffer, and circle, rounded and icon build on it and on plain fills. icon draws a small
 * glyph per skill id, with a fallback shape, and cost returns the energy text shown for a skill.
 * Vertices are transformed by the current pose, so shapes follow any translation or scale the
 * caller pushed.
 */
package com.dralaro.client.gui;

import com.dralaro.transformation.skill.MechSkill;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix4f;

public final class MechUiGraphics {
    public static final int ACCENT = 0xFFC994FF;

    private MechUiGraphics() {}

    public static void arc(GuiGraphics graphics, float cx, float cy, float inner, float outer, double a0, double a1, int color) {
        Matrix4f pose = graphics.pose().last().pose();
        VertexConsumer consumer = graphics.bufferSource().getBuffer(RenderType.gui());
        // The segment count keeps each quad about 3 pixels long on the outer edge, since arc
        // length is angle times radius. A full circle of radius 6 gives ceil(2π·6/3) = 13
        // segments, and even a zero-length arc gets one.
        int steps = Math.max(1, (int) Math.ceil(Math.abs(a1 - a0) * outer / 3.0));
        for (int i = 0; i < steps; i++) {
            double t0 = a0 + (a1 - a0) * i / steps;
            double t1 = a0 + (a1 - a0) * (i + 1) / steps;
            // Each segment adds four vertices in outer, inner, inner, outer order, forming one
            // quad. With an inner radius of 0 the two inner points meet at the centre, giving a
            // pie slice.
            consumer.addVertex(pose, cx + (float) Math.cos(t0) * outer, cy + (float) Math.sin(t0) * outer, 0).setColor(color);
            consumer.addVertex(pose, cx + (float) Math.cos(t0) * inner, cy + (float) Math.sin(t0) * inner, 0).setColor(color);
            consumer.addVertex(pose, cx + (float) Math.cos(t1) * inner, cy + (float) Math.sin(t1) * inner, 0).setColor(color);
            consumer.addVertex(pose, cx + (float) Math.cos(t1) * outer, cy + (float) Math.sin(t1) * outer, 0).setColor(color);
        }
    }

    public static void circle(GuiGraphics graphics, float cx, float cy, float radius, int color) {
        arc(graphics, cx, cy, 0, radius, 0, Math.PI * 2, color);
    }

    public static void rounded(GuiGraphics graphics, int x, int y, int width, int height, int radius, int color) {
        // The radius is capped at half the shorter side so the corners never overlap; a 10×6 box
        // with radius 5 uses r = 3.
        int r = Math.min(radius, Math.min(width, height) / 2);
        // The shape is one full-width middle band, plus top and bottom strips between the corners,
        // plus a quarter disc per corner. y grows downward, so π to 1.5π is the top-left corner.
        graphics.fill(x, y + r, x + width, y + height - r, color);
        graphics.fill(x + r, y, x + width - r, y + r, color);
        graphics.fill(x + r, y + height - r, x + width - r, y + height, color);
        arc(graphics, x + r, y + r, 0, r, Math.PI, Math.PI * 1.5, color);
        arc(graphics, x + width - r, y + r, 0, r, Math.PI * 1.5, Math.PI * 2, color);
        arc(graphics, x + r, y + height - r, 0, r, Math.PI * .5, Math.PI, color);
        arc(graphics, x + width - r, y + height - r, 0, r, 0, Math.PI * .5, color);
    }

    public static void icon(GuiGraphics graphics, String id, int x, int y, int size, int color) {
        int r = size / 2;
        switch (id) {
            case "ender_beam" -> {
                graphics.fill(x - r, y - 1, x + r + 1, y + 1, color);
                graphics.fill(x - 1, y - r, x + 1, y + r + 1, color);
                circle(graphics, x, y, Math.max(2, r / 3f), color);
                circle(graphics, x + r - 1, y - r + 1, 1.5f, color);
            }
            case "ender_resonance" -> {
                graphics.fill(x - r, y - 2, x + r + 1, y + 2, color);
                graphics.fill(x - 2, y - r, x + 2, y + r + 1, color);
            }
            case "void_blink" -> {
                // There is one row per offset from -r to r. skew peaks on the middle row, drawing
                // two 2-pixel-wide right-pointing chevrons 5 pixels apart.
                for (int i = -r; i <= r; i++) {
                    int skew = r - Math.abs(i);
                    graphics.fill(x + skew - r, y + i, x + skew - r + 2, y + i + 1, color);
                    graphics.fill(x + skew - r + 5, y + i, x + skew - r + 7, y + i + 1, color);
                }
            }
            default -> {
                // The fallback is an open ring from -0.9π round to 0.75π, 2 pixels thick when r is
                // at least 3, plus a small square at the upper left.
                arc(graphics, x, y, Math.max(1, r - 2), r, -2.827433388230814, 2.356194490192345, color);
                graphics.fill(x - r, y - r + 1, x - r + 4, y - r + 4, color);
            }
        }
    }

    public static String cost(MechSkill skill) {
        // The three known ids get fixed text. Any other id shows getEnergyCost() in whole
        // thousands, truncated, so 12500 prints "12k FE".
        return switch (skill.getId()) {
            case "ender_beam" -> "20k / 全程200k";
            case "ender_resonance" -> "12k FE/秒";
            case "void_blink" -> "12k—36k FE";
            default -> skill.getEnergyCost() / 1000 + "k FE";
        };
    }
}
