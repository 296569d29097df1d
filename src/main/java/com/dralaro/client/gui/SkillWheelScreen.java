/*
 * A fixed three-skill picker laid out as cards. It draws one card above the centre and two below
 * it, then a centre panel and a briefing box. Three parallel arrays hold the titles, subtitles,
 * descriptions, colours and full cooldowns, all indexed 0 to 2 by skill. hoveredSkill starts from
 * the stored selection and changes with card hit-tests, angle sectors around the centre, or the
 * 1/2/3 keys. tick confirms as soon as the wheel key is no longer held. Confirming writes the
 * index to the local data, sends a SelectSkillPayload, plays a click and closes the screen.
 */
package com.dralaro.client.gui;

import com.dralaro.client.ModKeyMappings;
import com.dralaro.network.SelectSkillPayload;
import com.dralaro.registry.ModAttachments;
import com.dralaro.transformation.TransformationData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

public class SkillWheelScreen extends Screen {
    private static final String[] SKILL_TITLES = {"动力跃击 (Thruster Slam)", "重装飞弹 (Missile Barrage)", "泰坦壁垒 (Iron Bastion)"};
    private static final String[] SKILL_SUBTITLES = {"推进跃空 · 落地震荡冲击波", "肩射火箭 · 三连高速高爆飞弹", "装甲力场矩阵 · 30%减伤与30%移速加成 (1分钟)"};
    private static final String[] SKILL_DESCRIPTIONS = {
            "背部动力推进器全功率点火向前跃空冲锋，下砸地面引发高能环形震荡波，造成范围震飞与 25 点重击伤害。",
            "双肩高爆火箭巢锁定准星方向，连续发射 3 枚高速自旋重型火箭飞弹，造成猛烈连锁爆轰与击飞伤害。",
            "激活全方位偏折力场矩阵，持续 1 分钟获得 30% 伤害减免、反弹外部弹射物与 +30% 移动速度加成。"
    };
    /**
     * Every array here has exactly three entries. hoveredSkill and getCooldown indices must stay
     * within 0 to 2.
     */
    private static final int[] SKILL_COLORS = {0xFFFFB300, 0xFF00E5FF, 0xFF00E676};
    /**
     * The full cooldown per skill, in the same units as getCooldown. It is the full scale of each
     * card's progress bar.
     */
    private static final int[] SKILL_MAX_CD = {160, 120, 300};

    private int hoveredSkill = 0;
    private int prevHovered = 0;

    public SkillWheelScreen() {
        super(Component.literal("战术技能选择轮盘"));
    }

    @Override
    protected void init() {
        super.init();
        Player player = Minecraft.getInstance().player;
        if (player != null) {
            TransformationData data = player.getData(ModAttachments.TRANSFORMATION_DATA);
            if (data != null) {
                // Clamped to 0..2, so a stored 7 becomes 2 and a stored -1 becomes 0.
                hoveredSkill = Math.max(0, Math.min(2, data.getSelectedSkill()));
                prevHovered = hoveredSkill;
            }
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Polls the key state rather than waiting for a release event. If the screen opens while
        // the key is not held, it confirms on the first tick.
        if (!ModKeyMappings.KEY_SKILL_WHEEL.isDown()) {
            confirmSelection();
        }
    }

    private void confirmSelection() {
        Player player = Minecraft.getInstance().player;
        if (player != null) {
            TransformationData data = player.getData(ModAttachments.TRANSFORMATION_DATA);
            if (data != null) {
                data.setSelectedSkill(hoveredSkill);
            }
            // The packet is sent even when the data is null; only the local update is skipped.
            PacketDistributor.sendToServer(new SelectSkillPayload(hoveredSkill));
            player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.8f, 1.4f);
        }
        onClose();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Each digit, on the main row or the keypad, selects its skill and confirms at once.
        if (keyCode == GLFW.GLFW_KEY_1 || keyCode == GLFW.GLFW_KEY_KP_1) {
            hoveredSkill = 0;
            confirmSelection();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_2 || keyCode == GLFW.GLFW_KEY_KP_2) {
            hoveredSkill = 1;
            confirmSelection();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_3 || keyCode == GLFW.GLFW_KEY_KP_3) {
            hoveredSkill = 2;
            confirmSelection();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            confirmSelection();
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fillGradient(0, 0, width, height, 0x88050914, 0xAA080E1C);

        int cx = width / 2;
        int cy = height / 2;

        int cardW = 200;
        int cardH = 50;
        // Card 0 is centred 118 pixels above the middle. Card 1 starts 32 pixels right of centre
        // and card 2 ends 32 pixels left of it, both 18 pixels below.
        int x0 = cx - (cardW / 2), y0 = cy - 118;
        int x1 = cx + 32, y1 = cy + 18;
        int x2 = cx - cardW - 32, y2 = cy + 18;

        // Card rectangles are checked first, with inclusive edges. The angle test is used only
        // when the pointer is over no card.
        if (mouseX >= x0 && mouseX <= x0 + cardW && mouseY >= y0 && mouseY <= y0 + cardH) hoveredSkill = 0;
        else if (mouseX >= x1 && mouseX <= x1 + cardW && mouseY >= y1 && mouseY <= y1 + cardH) hoveredSkill = 1;
        else if (mouseX >= x2 && mouseX <= x2 + cardW && mouseY >= y2 && mouseY <= y2 + cardH) hoveredSkill = 2;
        else {
            double dx = mouseX - cx;
            double dy = mouseY - cy;
            double dist = Math.sqrt(dx * dx + dy * dy);
            // Within 22 pixels of the centre the current hover is kept.
            if (dist > 22) {
                // Screen y grows downward, so negative angles lie above the centre. The range -150
                // to -30 maps to 0 and -30 to 90 maps to 1. Everything else, meaning 90 to 180 and
                // -180 to -150, maps to 2. A pointer straight up (dy = -50) gives -90, which is 0.
                double deg = Math.toDegrees(Math.atan2(dy, dx));
                if (deg >= -150 && deg < -30) hoveredSkill = 0;
                else if (deg >= -30 && deg < 90) hoveredSkill = 1;
                else hoveredSkill = 2;
            }
        }

        if (hoveredSkill != prevHovered) {
            Minecraft.getInstance().getSoundManager().play(
                    SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.8f, 0.25f));
            prevHovered = hoveredSkill;
        }

        Player player = Minecraft.getInstance().player;
        TransformationData data = (player != null) ? player.getData(ModAttachments.TRANSFORMATION_DATA) : null;

        // Render Tactical Top Grid Card 1
        renderTacticalCard(graphics, x0, y0, cardW, cardH, 0, "1", "★", SKILL_TITLES[0], SKILL_SUBTITLES[0], SKILL_COLORS[0], hoveredSkill == 0, data);
        // Render Tactical Bottom Right Grid Card 2
        renderTacticalCard(graphics, x1, y1, cardW, cardH, 1, "2", "🚀", SKILL_TITLES[1], SKILL_SUBTITLES[1], SKILL_COLORS[1], hoveredSkill == 1, data);
        // Render Tactical Bottom Left Grid Card 3
        renderTacticalCard(graphics, x2, y2, cardW, cardH, 2, "3", "🛡", SKILL_TITLES[2], SKILL_SUBTITLES[2], SKILL_COLORS[2], hoveredSkill == 2, data);

        // Render the unified center tactical mechanical core
        renderCenterTacticalCore(graphics, cx, cy, hoveredSkill);

        // Render bottom briefing status pane
        renderBottomBriefingBox(graphics, cx, cy + 90, hoveredSkill, data);

        // Header commands prompt
        graphics.drawCenteredString(font, "§e§l[ 战术技能转盘 · 移动鼠标或按 1/2/3 切换 · 松开 TAB 确认 ]", cx, cy - 138, 0xFFFFFFAA);

        super.render(graphics, mouseX, mouseY, partialTick);
    }

    private void renderTacticalCard(GuiGraphics graphics, int x, int y, int w, int h, int skillIdx, String keyNum, String icon, String title, String subtitle, int themeColor, boolean active, TransformationData data) {
        // Without data the cooldown is 0, so the card shows as ready.
        int cd = (data != null) ? data.getCooldown(skillIdx) : 0;
        boolean ready = cd <= 0;

        int bgCol = active ? 0xF210213A : 0xDD0A1220;
        graphics.fill(x, y, x + w, y + h, bgCol);
        
        if (active) {
            graphics.renderOutline(x, y, w, h, themeColor);
            graphics.renderOutline(x + 1, y + 1, w - 2, h - 2, themeColor | 0x88000000);
            graphics.fill(x, y, x + 4, y + h, themeColor);
        } else {
            graphics.renderOutline(x, y, w, h, 0xFF2A3D55);
        }

        int badgeX = x + 8, badgeY = y + 8, badgeSize = 34;
        // The tint keeps the theme's RGB and replaces its alpha with 0x55.
        graphics.fill(badgeX, badgeY, badgeX + badgeSize, badgeY + badgeSize, active ? (0x55000000 | (themeColor & 0x00FFFFFF)) : 0x55152233);
        graphics.renderOutline(badgeX, badgeY, badgeSize, badgeSize, active ? themeColor : 0xFF3D5575);
        
        graphics.drawCenteredString(font, icon, badgeX + badgeSize / 2, badgeY + 5, 0xFFFFFFFF);
        graphics.drawCenteredString(font, "§l" + keyNum, badgeX + badgeSize / 2, badgeY + 19, active ? themeColor : 0xFFAAAAAA);

        int textX = badgeX + badgeSize + 8;
        int titleColor = active ? themeColor : 0xFFE0E0E0;
        String prefix = active ? "▶ " : "";
        graphics.drawString(font, "§l" + prefix + title, textX, y + 8, titleColor);
        graphics.drawString(font, "§7" + subtitle, textX, y + 21, 0xFF8FA0B5);

        if (ready) {
            graphics.drawString(font, "§a● 就绪 (READY)", textX, y + 33, 0xFF55FF55);
        } else {
            // Converts ticks to seconds with 19 added first. One tick left shows 1.0s, and 21
            // ticks show 2.0s.
            float cdSec = (cd + 19) / 20f;
            graphics.drawString(font, String.format("§c⏳ 冷却中 %.1fs", cdSec), textX, y + 33, 0xFFFF6666);
            
            int barW = 75, barH = 4;
            int barX = x + w - barW - 8, barY = y + 36;
            graphics.fill(barX, barY, barX + barW, barY + barH, 0xFF222B38);
            int maxCd = SKILL_MAX_CD[skillIdx];
            // Progress is the fraction of the cooldown already elapsed. At 40 of 160, progress is
            // 0.75 and the fill is 56 of 75 pixels. A cooldown above the maximum clamps to an
            // empty bar.
            float progress = 1.0f - Math.min(1.0f, (float) cd / maxCd);
            int fillW = (int) (barW * progress);
            graphics.fill(barX, barY, barX + fillW, barY + barH, themeColor);
            graphics.renderOutline(barX, barY, barW, barH, 0xFF445566);
        }
    }

    private void renderCenterTacticalCore(GuiGraphics graphics, int cx, int cy, int hovered) {
        int r = 36;
        // hovered indexes SKILL_COLORS, so it must be 0, 1 or 2.
        int activeColor = SKILL_COLORS[hovered];
        
        graphics.fill(cx - r, cy - r, cx + r, cy + r, 0xF50B1220);
        graphics.renderOutline(cx - r, cy - r, r * 2, r * 2, activeColor);
        graphics.renderOutline(cx - r + 2, cy - r + 2, (r - 2) * 2, (r - 2) * 2, 0xFF2B3C52);
        
        graphics.drawCenteredString(font, "§6§l战术轮盘", cx, cy - 20, 0xFFFFAA00);
        
        String currentSkillTag;
        // default covers index 2 and any other value.
        switch (hovered) {
            case 0: currentSkillTag = "§e★ 动力跃击"; break;
            case 1: currentSkillTag = "§b🚀 重装飞弹"; break;
            default: currentSkillTag = "§a🛡 泰坦壁垒"; break;
        }
        graphics.drawCenteredString(font, currentSkillTag, cx, cy - 4, activeColor);
        graphics.drawCenteredString(font, "§e[ 按 R 释放 ]", cx, cy + 12, 0xFFFFFF55);
    }

    private void renderBottomBriefingBox(GuiGraphics graphics, int cx, int y, int hovered, TransformationData data) {
        int w = 380, h = 54;
        int x = cx - w / 2;
        int activeColor = SKILL_COLORS[hovered];

        graphics.fill(x, y, x + w, y + h, 0xF5080E18);
        graphics.renderOutline(x, y, w, h, activeColor);
        graphics.renderOutline(x + 1, y + 1, w - 2, h - 2, 0xFF1E2D40);

        int cd = (data != null) ? data.getCooldown(hovered) : 0;
        // Uses the same tick-to-seconds formula as the card, so the two displays agree.
        String statusText = cd <= 0 ? "§a就绪" : String.format("§c冷却中 (剩 %.1f 秒)", (cd + 19) / 20f);
        
        String header = "§l【当前选定技能】: " + SKILL_TITLES[hovered];
        graphics.drawString(font, header, x + 10, y + 8, activeColor);
        // Right-aligned by measuring the text width, so it ends 10 pixels inside the box.
        graphics.drawString(font, statusText, x + w - font.width(statusText) - 10, y + 8, 0xFFFFFFFF);
        
        graphics.drawString(font, "§7" + SKILL_DESCRIPTIONS[hovered], x + 10, y + 23, 0xFFD0DCEB);
        graphics.drawString(font, "§e操作提示: 松开 [TAB] 确认选中 · 游戏中按 [R] 键快速释放技能", x + 10, y + 38, 0xFF9BB3D0);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
