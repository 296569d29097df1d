/*
 * Client-only GUI event subscriber that draws a compact skill and energy panel in the bottom-left
 * corner after the GUI renders. It draws only when the GUI is not hidden, no screen is open and
 * the local player's transformation data reports a transformation. draw receives the data and
 * screen size as parameters. It looks up the skills for the chip type, clamps the selected index,
 * and scales the whole panel so it fits left of the hotbar.
 */
package com.dralaro.client.gui;

import com.dralaro.registry.ModAttachments;
import com.dralaro.transformation.TransformationData;
import com.dralaro.transformation.skill.MechSkill;
import com.dralaro.transformation.skill.MechSkills;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/**
 * HUD panel showing the selected skill and energy while transformed.
 */
@EventBusSubscriber(modid = "epoch", value = Dist.CLIENT)
public class TransformationHudOverlay {
    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.options.hideGui || mc.player == null || mc.screen != null) return;
        TransformationData data = mc.player.getData(ModAttachments.TRANSFORMATION_DATA);
        if (!data.isTransformed()) return;
        draw(event.getGuiGraphics(), data, mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight());
    }

    public static void draw(GuiGraphics graphics, TransformationData data, int screenWidth, int screenHeight) {
        Font font = Minecraft.getInstance().font;
        List<MechSkill> skills = MechSkills.getSkillsForChip(data.getChipType());
        if (skills.isEmpty()) return;

        int width = 120;
        int height = 32;
        // The room left of a point 103 px left of center, measured in panel widths: width 320
        // gives (160 − 103) / 120 = 0.475, while width 480 gives more than 1 and is clamped to 1;
        // the floor is 0.25.
        float hotbarClearance = (screenWidth / 2f - 103f) / width;
        float scale = Math.min(1f, Math.max(0.25f, hotbarClearance));
        // Dividing by scale cancels the pose scaling, so the panel lands about 6 px from the left
        // and bottom edges in screen pixels.
        int x = Math.round(6f / scale);
        int y = Math.round((screenHeight - 6) / scale) - height;

        // An out-of-range selection index is pulled into the list bounds.
        int selected = Math.max(0, Math.min(data.getSelectedSkill(), skills.size() - 1));
        // Math.max(1, …) avoids a division by zero when the maximum energy is 0; below 15% the
        // accent turns to the warning color.
        float fraction = Math.max(0f, Math.min(1f, (float) data.getEnergy() / Math.max(1, data.getMaxEnergy())));
        int accent = fraction < 0.15f ? 0xFFE8937A : MechUiGraphics.ACCENT;
        String percentage = Math.round(fraction * 100f) + "%";
        // Label priority: the dragon_healing flag first, then the "cast" action, then the selected
        // skill's name.
        String label = data.getCustomBoolean("dragon_healing", false)
                ? "共鸣引导"
                : "cast".equals(data.getSkillActionName())
                ? "光线引导"
                : skills.get(selected).getName();

        graphics.pose().pushPose();
        graphics.pose().scale(scale, scale, 1f);

        MechUiGraphics.rounded(graphics, x, y, width, height, 4, 0x99141020);
        MechUiGraphics.icon(graphics, skills.get(selected).getId(), x + 9, y + 10, 8, accent);
        graphics.fill(x + 6, y + 27, x + width - 6, y + 29, 0x884E3A60);
        // The bar spans width − 12 = 108 px, so a fraction of 0.5 fills 54 px.
        int bar = Math.round((width - 12) * fraction);
        if (bar > 0) graphics.fill(x + 6, y + 27, x + 6 + bar, y + 29, accent);

        // Flush the batched shapes before drawing text.
        graphics.flush();
        // The label is cut to width − 36 = 84 px so it does not run over the icon or the edge.
        graphics.drawString(font, "R " + font.plainSubstrByWidth(label, width - 36),
                x + 19, y + 6, 0xFFF0E0F9, false);
        graphics.drawString(font, compact(data.getEnergy()) + " FE", x + 6, y + 17, 0xFFB7A1C9, false);
        graphics.drawString(font, percentage, x + width - 6 - font.width(percentage), y + 17, accent, false);

        graphics.pose().popPose();
    }

    /**
     * 1,234,567 gives "1.23M" and 12,345 gives "12.3k"; 999,999 gives "1000.0k" because it is
     * under 1M. Locale.ROOT keeps "." as the decimal mark.
     */
    private static String compact(int energy) {
        return energy >= 1_000_000 ? String.format(Locale.ROOT, "%.2fM", energy / 1_000_000f)
                : energy >= 1_000 ? String.format(Locale.ROOT, "%.1fk", energy / 1_000f)
                : String.valueOf(energy);
    }
}
