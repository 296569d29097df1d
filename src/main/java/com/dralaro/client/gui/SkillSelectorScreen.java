/*
 * A radial skill picker for the local player's transformation. It reads the player's
 * transformation data, lists the skills for its chip type, and falls back to "space_marine" when
 * there is no player. Each frame, render works out the selected index from the mouse offset
 * through RadialSkillLayout.pick and plays a click when that index changes. Releasing the wheel
 * key, pressing a number key or left-clicking stores the index locally, sends it to the server in
 * a SelectSkillPayload, and closes the screen. tick closes the screen without confirming once the
 * data is missing or the player is no longer transformed.
 */
package com.dralaro.client.gui;

import com.dralaro.client.ModKeyMappings;
import com.dralaro.network.SelectSkillPayload;
import com.dralaro.registry.ModAttachments;
import com.dralaro.transformation.TransformationData;
import com.dralaro.transformation.mech.AbstractMech;
import com.dralaro.transformation.mech.MechRegistry;
import com.dralaro.transformation.skill.MechSkill;
import com.dralaro.transformation.skill.MechSkills;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

public class SkillSelectorScreen extends Screen {
    /**
     * Index into skills(). previous holds the index from the last frame and is used only to detect
     * a change, which triggers the click sound.
     */
    private int selectedSkill;
    private int previous;

    public SkillSelectorScreen() {
        super(Component.literal("战术技能轮盘"));
    }

    /**
     * Returns null when there is no local player, and every caller treats null as "no data".
     */
    private TransformationData data() {
        LocalPlayer player = Minecraft.getInstance().player;
        return player == null ? null : player.getData(ModAttachments.TRANSFORMATION_DATA);
    }

    private List<MechSkill> skills() {
        TransformationData data = data();
        return MechSkills.getSkillsForChip(data == null ? "space_marine" : data.getChipType());
    }

    @Override
    protected void init() {
        TransformationData data = data();
        // Clamps the stored choice to the last valid index. A stored 5 with three skills gives 2.
        // With no skills, max(0, -1) gives 0.
        selectedSkill = data == null ? 0 : Math.min(data.getSelectedSkill(), Math.max(0, skills().size() - 1));
        previous = selectedSkill;
    }

    @Override
    public void tick() {
        TransformationData data = data();
        // Closes without sending a selection, so nothing is confirmed for an untransformed player.
        if (data == null || !data.isTransformed()) onClose();
    }

    @Override
    public boolean keyReleased(int key, int scan, int modifiers) {
        // The screen is meant to be held open by the wheel key, so releasing that key is what
        // confirms the selection.
        if (ModKeyMappings.KEY_SKILL_WHEEL.matches(key, scan)) {
            confirmAndClose();
            return true;
        }
        return super.keyReleased(key, scan, modifiers);
    }

    private void confirmAndClose() {
        TransformationData data = data();
        // Without data, neither the local update nor the packet happens, but the screen still
        // closes.
        if (data != null) {
            data.setSelectedSkill(selectedSkill);
            PacketDistributor.sendToServer(new SelectSkillPayload(selectedSkill));
        }
        onClose();
    }

    @Override
    public boolean keyPressed(int key, int scan, int modifiers) {
        // Keys '1'..'9' and keypad 1..9 are both mapped to a 0-based index. For example '1' gives 0
        // and keypad 3 gives 2.
        int index = key >= GLFW.GLFW_KEY_1 && key <= GLFW.GLFW_KEY_9 ? key - GLFW.GLFW_KEY_1
                : key >= GLFW.GLFW_KEY_KP_1 && key <= GLFW.GLFW_KEY_KP_9 ? key - GLFW.GLFW_KEY_KP_1 : -1;
        // Out-of-range digits fall through to the base handler. With three skills, '5' gives index
        // 4 and selects nothing.
        if (index >= 0 && index < skills().size()) {
            selectedSkill = index;
            confirmAndClose();
            return true;
        }
        return super.keyPressed(key, scan, modifiers);
    }

    @Override
    public boolean mouseClicked(double x, double y, int button) {
        // A left click anywhere confirms, because hovering has already chosen the index.
        if (button == 0) {
            confirmAndClose();
            return true;
        }
        return super.mouseClicked(x, y, button);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        graphics.fill(0, 0, width, height, 0x99100B1A);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        // The base render draws the backdrop, under everything below.
        super.render(graphics, mouseX, mouseY, partial);
        List<MechSkill> skills = skills();
        // Leaves only the backdrop when there are no skills, which also protects
        // skills.get(selectedSkill) further down.
        if (skills.isEmpty()) return;
        TransformationData data = data();
        int energy = data == null ? 0 : data.getEnergy();
        int count = skills.size();
        int cx = width / 2;
        int cy = height / 2 - 3;
        // The outer radius is the smallest of 124, 36% of the width and 34% of the height. At
        // 854x480 that is min(124, 307.4, 163.2) = 124, so the inner radius is 53.32.
        float outer = Math.min(124f, Math.min(width * 0.36f, height * 0.34f));
        float inner = outer * 0.43f;
        // The pick takes the mouse offset from the centre, the inner radius, the skill count and
        // the current choice, and its result replaces the selection every frame.
        selectedSkill = RadialSkillLayout.pick(mouseX - cx, mouseY - cy, inner, count, selectedSkill);
        if (previous != selectedSkill) {
            Minecraft.getInstance().getSoundManager().play(
                    SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.6f, 0.25f));
            previous = selectedSkill;
        }
        // Each sector spans step radians, trimmed by 0.027 on both sides to leave a gap between
        // sectors. With three skills, step is about 2.094.
        double step = Math.PI * 2 / count;
        MechUiGraphics.circle(graphics, cx, cy, outer + 6, 0x6610081D);
        for (int i = 0; i < count; i++) {
            double angle = RadialSkillLayout.angle(i, count);
            boolean selected = i == selectedSkill;
            boolean ready = energy >= skills.get(i).getEnergyCost();
            int background = selected ? 0xEE49305F : ready ? 0xE81D172B : 0xE8211927;
            MechUiGraphics.arc(graphics, cx, cy, inner + 3, outer, angle - step / 2 + 0.027, angle + step / 2 - 0.027, background);
            MechUiGraphics.arc(graphics, cx, cy, outer - (selected ? 3 : 1), outer, angle - step / 2 + 0.027, angle + step / 2 - 0.027, selected ? MechUiGraphics.ACCENT : 0xFF4B365F);
        }
        MechUiGraphics.circle(graphics, cx, cy, inner, 0xF4110D1D);
        MechUiGraphics.arc(graphics, cx, cy, inner - 1, inner, 0, Math.PI * 2, 0xFF634477);
        // Flushes the queued shapes before the icons and text are drawn over them.
        graphics.flush();
        for (int i = 0; i < count; i++) {
            double angle = RadialSkillLayout.angle(i, count);
            // Labels sit 56% of the way from the inner radius to the outer one. With 53.32 and 124
            // that is about 92.9.
            float radius = inner + (outer - inner) * 0.56f;
            int x = cx + (int) (Math.cos(angle) * radius);
            int y = cy + (int) (Math.sin(angle) * radius);
            int color = i == selectedSkill ? 0xFFF3DFFF : energy >= skills.get(i).getEnergyCost() ? 0xFFC6B3D5 : 0xFF846F84;
            MechUiGraphics.icon(graphics, skills.get(i).getId(), x, y - 15, 13, color);
            graphics.drawCenteredString(font, skills.get(i).getName(), x, y - 2, color);
            graphics.drawCenteredString(font, "[" + (i + 1) + "]", x, y + 12, 0xFF9B86AE);
        }
        MechSkill selected = skills.get(selectedSkill);
        MechUiGraphics.icon(graphics, selected.getId(), cx, cy - 20, 16, MechUiGraphics.ACCENT);
        graphics.drawCenteredString(font, selected.getName(), cx, cy - 3, 0xFFF6E7FF);
        graphics.drawCenteredString(font, MechUiGraphics.cost(selected), cx, cy + 11, energy >= selected.getEnergyCost() ? 0xFFCEA2F6 : 0xFFEF8B88);
        // Integer division, so an energy of 12345 shows as "12k".
        graphics.drawCenteredString(font, "能量 " + (energy / 1000) + "k", cx, cy + 25, 0xFF9B88AF);
        // The footer sits 12 pixels below the ring but never lower than 34 pixels above the bottom
        // edge.
        int footer = Math.min(height - 34, cy + (int) outer + 12);
        graphics.drawCenteredString(font, selected.getBrief(), cx, footer, 0xFFD7C4E7);
        graphics.drawCenteredString(font, "鼠标 / 1—" + count + " 选择 · 松开 TAB 确认 · R 释放", cx, footer + 15, 0xFF9C88B0);
        AbstractMech mech = MechRegistry.get(data == null ? "space_marine" : data.getChipType());
        graphics.drawCenteredString(font, mech.getDisplayName().getString() + "  /  技能选择", cx, cy - (int) outer - 19, MechUiGraphics.ACCENT);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
