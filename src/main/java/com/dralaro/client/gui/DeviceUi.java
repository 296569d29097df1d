/*
 * Shared drawing helpers for machine screens: a compact energy formatter, plus width-limited text,
 * bevelled panels and slot outlines drawn with flat fills instead of textures. Every helper is
 * stateless and takes the GuiGraphics and coordinates from the caller.
 */
package com.dralaro.client.gui;

import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/** 机器界面的通用绘制工具；面板、槽位轮廓均由代码绘制。 */
public final class DeviceUi {
    private DeviceUi() {}

    /** 转为可读能量单位：1000→1.00k，1_000_000→1.00M。 */
    public static String energy(long value) {
        // Each pass of the loop divides by 1000 and moves up one suffix, stopping at T. Example:
        // 1_234_567 becomes 1234.567, then 1.234567 with unit M, and prints as "1.23M".
        String[] units = {"", "k", "M", "G", "T"};
        double number = Math.max(0L, value);
        int unit = 0;
        // 999.5 and up would round to 1000 of this unit, so it moves to the next one.
        while (number >= 999.5 && unit < units.length - 1) {
            number /= 1000.0;
            unit++;
        }
        // Below 999.5 the clamped raw long is printed with no decimals, so negatives show as 0.
        // Otherwise precision drops as the number grows: two decimals under 10, one under 100,
        // none above, so 12345 prints "12.3k".
        String body = unit == 0 ? Long.toString(Math.max(0L, value))
                : String.format(Locale.ROOT, number < 10.0 ? "%.2f" : number < 100.0 ? "%.1f" : "%.0f", number);
        return body + units[unit];
    }

    /** 单行绘制，超出宽度时截断并以省略号结尾。 */
    public static void text(GuiGraphics g, Font font, String value, int x, int y, int maxWidth, int color) {
        if (maxWidth <= 0) return;
        // The cut width leaves room for the ellipsis and is clamped at zero when maxWidth is
        // narrower than the ellipsis itself.
        String text = font.width(value) <= maxWidth ? value
                : font.plainSubstrByWidth(value, Math.max(0, maxWidth - font.width("…"))) + "…";
        g.drawString(font, text, x, y, color, false);
    }

    public static void panel(GuiGraphics g, int x, int y, int width, int height, int fill, boolean inset) {
        // The order is a dark outer border, then the fill, then a one-pixel top/left edge and
        // bottom/right edge. With inset, the grey goes on top/left and white on bottom/right, the
        // reverse of a raised panel.
        g.fill(x, y, x + width, y + height, 0xFF373737);
        g.fill(x + 1, y + 1, x + width - 1, y + height - 1, fill);
        int light = inset ? 0xFF707070 : 0xFFFFFFFF;
        int dark = inset ? 0xFFFFFFFF : 0xFF555555;
        g.fill(x + 1, y + 1, x + width - 1, y + 2, light);
        g.fill(x + 1, y + 1, x + 2, y + height - 1, light);
        g.fill(x + 1, y + height - 2, x + width - 1, y + height - 1, dark);
        g.fill(x + width - 2, y + 1, x + width - 1, y + height - 1, dark);
    }

    public static void slot(GuiGraphics g, int x, int y) {
        // x,y is the 16×16 item corner, and the frame extends one pixel past it on every side: an
        // 18×18 grey square with dark top/left and white bottom/right edges.
        g.fill(x - 1, y - 1, x + 17, y + 17, 0xFF8B8B8B);
        g.fill(x - 1, y - 1, x + 16, y, 0xFF373737);
        g.fill(x - 1, y - 1, x, y + 16, 0xFF373737);
        g.fill(x, y + 16, x + 17, y + 17, 0xFFFFFFFF);
        g.fill(x + 16, y, x + 17, y + 17, 0xFFFFFFFF);
    }
}
