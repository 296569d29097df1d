/*
 * Client screen for an energy cube menu. It draws a textured window, a filled bar for stored
 * energy against EnergyCubeControllerBlockEntity.MAX_ENERGY, a status word, the stored total, and
 * input and output rates. renderBg centres the texture and paints the bar, and renderLabels writes
 * the text. render adds three tooltips: the block entity's last status message, the exact amount
 * with a percentage, and the rate line. Values come from the menu on each frame.
 */
package com.dralaro.client.gui;

import com.dralaro.blockentity.EnergyCubeControllerBlockEntity;
import com.dralaro.gui.EnergyCubeMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class EnergyCubeScreen extends AbstractContainerScreen<EnergyCubeMenu> {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("epoch", "textures/gui/container/energy_cube.png");

    public EnergyCubeScreen(EnergyCubeMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 176;
        this.imageHeight = 166;
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // The origin is recomputed here from the screen size instead of being read from leftPos
        // and topPos.
        int x = (width - imageWidth) / 2;
        int y = (height - imageHeight) / 2;
        guiGraphics.blit(TEXTURE, x, y, 0, 0, imageWidth, imageHeight);
        // 液体状进度条（容量 10T FE）
        long energy = menu.getStoredEnergy();
        // The division runs in double because the long capacity exceeds float precision. The ratio
        // is capped at 1 so the bar never passes 144 pixels; a quarter of capacity gives 0.25*144
        // = 36 pixels.
        float ratio = Math.min(1.0F, (float) (energy / (double) EnergyCubeControllerBlockEntity.MAX_ENERGY));
        int filled = (int) (ratio * 144);
        if (filled > 0) {
            guiGraphics.fill(x + 16, y + 37,
                    x + 16 + filled, y + 51, 0xFF007ACC);
            // 顶部高光
            guiGraphics.fill(x + 16, y + 37,
                    x + 16 + filled, y + 41, 0xFF29B6F6);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        DeviceUi.text(guiGraphics, font, "能量立方", 8, 6, 86, 0x404040);
        // The checks run in order: not formed wins, then empty, then full (at or above
        // MAX_ENERGY), otherwise ready. The colour tracks only formed versus not formed.
        String status = !menu.isFormed() ? "结构缺失"
                : menu.getStoredEnergy() == 0L ? "储能为空"
                : menu.getStoredEnergy() >= EnergyCubeControllerBlockEntity.MAX_ENERGY ? "储能已满" : "已就绪";
        DeviceUi.text(guiGraphics, font, status, 112, 6, 56,
                menu.isFormed() ? 0x24734B : 0xA63838);
        DeviceUi.text(guiGraphics, font, "储能 " + DeviceUi.energy(menu.getStoredEnergy())
                + " / 10T FE", 16, 22, 144, 0x404040);
        DeviceUi.text(guiGraphics, font, "入 " + DeviceUi.energy(menu.getInputRate()), 16, 56, 70, 0x24734B);
        DeviceUi.text(guiGraphics, font, "出 " + DeviceUi.energy(menu.getOutputRate()), 90, 56, 70, 0x246B97);
        guiGraphics.drawString(font, playerInventoryTitle, 8, 72, 0x404040, false);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        renderTooltip(guiGraphics, mouseX, mouseY);
        // The hover area spans the title row. The wrapped tooltip is at most 240 pixels wide, or
        // the screen width minus 16 if that is smaller.
        if (mouseX >= leftPos + 8 && mouseX <= leftPos + 168 && mouseY >= topPos + 5 && mouseY < topPos + 15) {
            // Without a block entity, the tooltip shows a waiting message in place of the last
            // status.
            String detail = menu.getBlockEntity() == null ? "等待结构检测"
                    : menu.getBlockEntity().getLastStatusMessage();
            guiGraphics.renderTooltip(font, font.split(Component.literal(detail), Math.min(240, width - 16)), mouseX, mouseY);
        }
        // 储量条悬停提示，显示具体数值
        int x = (width - imageWidth) / 2;
        int y = (height - imageHeight) / 2;
        // The hit box reaches one pixel beyond the drawn bar on each side and includes both ends.
        if (mouseX >= x + 15 && mouseX <= x + 161 && mouseY >= y + 36 && mouseY <= y + 52) {
            long energy = menu.getStoredEnergy();
            double pct = (energy / (double) EnergyCubeControllerBlockEntity.MAX_ENERGY) * 100.0;
            // This format call passes no Locale, so digit grouping and the decimal mark follow the
            // default locale, unlike DeviceUi.energy, which uses Locale.ROOT.
            String text = String.format("能量立方储量: %,d / 10,000,000,000,000 FE (%.4f%%)",
                    energy, pct);
            guiGraphics.renderTooltip(font, Component.literal(text), mouseX, mouseY);
        }
        // The rate hover area spans the full 144-pixel row under both the input and output labels.
        if (mouseX >= leftPos + 16 && mouseX < leftPos + 16 + 144 && mouseY >= topPos + 56 && mouseY < topPos + 65) {
            guiGraphics.renderTooltip(font, font.split(Component.literal(
                    "实际输入: " + menu.getInputRate() + " FE/t; 实际输出: " + menu.getOutputRate() + " FE/t（最近一秒平均）"),
                    Math.min(240, width - 16)), mouseX, mouseY);
        }
    }
}
