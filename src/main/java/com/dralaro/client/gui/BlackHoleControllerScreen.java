/*
 * Draws the black hole controller's panel, a density bar, an energy bar, status text and hover
 * tooltips, all read from values the menu exposes and from limits on the block entity. renderBg
 * draws the texture and the two bars, renderLabels writes the text, and render adds the tooltips
 * after the base screen has drawn.
 */
package com.dralaro.client.gui;

import com.dralaro.blockentity.BlackHoleControllerBlockEntity;
import com.dralaro.gui.BlackHoleControllerMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class BlackHoleControllerScreen extends AbstractContainerScreen<BlackHoleControllerMenu> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("epoch", "textures/gui/container/black_hole_controller.png");

    public BlackHoleControllerScreen(BlackHoleControllerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        imageWidth = 176;
        imageHeight = 166;
    }

    /**
     * Each bar is 144 px wide at full and 10 px tall, with a 2 px lighter strip over its top edge,
     * and the fill ratio is clamped so a value above the maximum still draws a full bar.
     */
    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Centres the texture, which gives the same origin as leftPos/topPos.
        int x = (width - imageWidth) / 2;
        int y = (height - imageHeight) / 2;
        guiGraphics.blit(TEXTURE, x, y, 0, 0, imageWidth, imageHeight);

        long density = menu.getDensityPoints();
        // For example, density at half of MAX_DENSITY gives a ratio of 0.5 and a fill of 72 px.
        float densityRatio = Math.min(1.0f, (float) density / BlackHoleControllerBlockEntity.MAX_DENSITY);
        int filledDensity = (int)(144 * densityRatio);
        // A zero width would draw nothing, so the fills are skipped.
        if (filledDensity > 0) {
            guiGraphics.fill(x + 16, y + 25, x + 16 + filledDensity, y + 35, 0xFF8E44AD); // 紫色填充
            guiGraphics.fill(x + 16, y + 25, x + 16 + filledDensity, y + 27, 0xFFAF7AC5); // 顶部高光
        }

        long energy = menu.getStoredEnergy();
        // Divides in double before clamping and narrowing to float.
        float energyRatio = (float) Math.min(1.0, (double) energy / BlackHoleControllerBlockEntity.MAX_STORED_ENERGY);
        int filledEnergy = (int)(144 * energyRatio);
        if (filledEnergy > 0) {
            guiGraphics.fill(x + 16, y + 49, x + 16 + filledEnergy, y + 59, 0xFF007ACC); // 蓝色填充
            guiGraphics.fill(x + 16, y + 49, x + 16 + filledEnergy, y + 51, 0xFF29B6F6); // 顶部高光
        }
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        DeviceUi.text(guiGraphics, font, "黑洞发生器", 8, 6, 82, 0x404040);
        // Picks the status in this order: not formed; formed but inactive, which reads "density
        // low" when there is neither stored energy nor output and "running from cache" otherwise;
        // active with generation above zero; active, not generating, and with a full cache;
        // otherwise "running".
        String status = !menu.isFormed() ? "结构缺失" : !menu.isBlackHoleActive() ? menu.getStoredEnergy() <= 0L && menu.getOutputRate() <= 0L ? "密度不足" : "缓存供能" : menu.getActualGenerationRate() > 0L ? "运行中" : menu.getStoredEnergy() >= BlackHoleControllerBlockEntity.MAX_STORED_ENERGY ? "缓存已满" : "运行中";
        // Green only when the structure is formed, red when it is not.
        DeviceUi.text(guiGraphics, font, status, 112, 6, 56, menu.isFormed() ? 0x24734B : 0xA63838);
        DeviceUi.text(guiGraphics, font, "密度 " + DeviceUi.energy(menu.getDensityPoints()) + " / 100M", 16, 15, 144, 0x404040);
        DeviceUi.text(guiGraphics, font, "储能 " + DeviceUi.energy(menu.getStoredEnergy()) + " / 500M FE", 16, 39, 144, 0x404040);
        DeviceUi.text(guiGraphics, font, "产 " + DeviceUi.energy(menu.getActualGenerationRate()), 16, 63, 70, 0x24734B);
        DeviceUi.text(guiGraphics, font, "出 " + DeviceUi.energy(menu.getOutputRate()), 90, 63, 70, 0x246B97);
        guiGraphics.drawString(this.font, this.playerInventoryTitle, 8, 72, 0x404040, false);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        renderTooltip(guiGraphics, mouseX, mouseY);
        // Hovering the title row shows the block entity's last status message, or a waiting
        // message while no block entity is known, wrapped to at most 240 px or the screen width
        // less 16.
        if (mouseX >= this.leftPos + 8 && mouseX <= this.leftPos + 168
            && mouseY >= this.topPos + 5 && mouseY < this.topPos + 15) {
            String detail = menu.getBlockEntity() == null ? "等待结构检测"
                : menu.getBlockEntity().getLastStatusMessage();
            guiGraphics.renderTooltip(this.font,
                this.font.split(Component.literal(detail), Math.min(240, this.width - 16)),
                mouseX, mouseY);
        }

        // 密度信息提示
        int x = (width - imageWidth) / 2;
        int y = (height - imageHeight) / 2;
        // The hover box spans 1 px beyond the bar on each vertical edge, and its right and bottom
        // edges are inclusive.
        if (mouseX >= x + 16 && mouseX <= x + 160 && mouseY >= y + 24 && mouseY <= y + 36) {
            long density = menu.getDensityPoints();
            // The percentage is not clamped, so it can show over 100% if density exceeds
            // MAX_DENSITY.
            double pct = (double) density / BlackHoleControllerBlockEntity.MAX_DENSITY * 100;
            guiGraphics.renderTooltip(this.font, Component.literal(String.format("密度点: %,d / %,d (%.2f%%)", density, BlackHoleControllerBlockEntity.MAX_DENSITY, pct)), mouseX, mouseY);
        }
        if (mouseX >= x + 16 && mouseX <= x + 160 && mouseY >= y + 48 && mouseY <= y + 60) {
            long energy = menu.getStoredEnergy();
            double pct = (double) energy / BlackHoleControllerBlockEntity.MAX_STORED_ENERGY * 100;
            guiGraphics.renderTooltip(this.font, Component.literal(String.format("FE 储能: %,d / %,d FE (%.2f%%)", energy, BlackHoleControllerBlockEntity.MAX_STORED_ENERGY, pct)), mouseX, mouseY);
        }
        // Lists actual generation, output and theoretical generation in raw FE/t, unlike the
        // abbreviated figures in the labels.
        if (mouseX >= this.leftPos + 16 && mouseX < this.leftPos + 160
            && mouseY >= this.topPos + 63 && mouseY < this.topPos + 63 + 9) {
            guiGraphics.renderTooltip(this.font,
                this.font.split(Component.literal(
                    "实际产能: " + menu.getActualGenerationRate()
                        + " FE/t; 实际输出: " + menu.getOutputRate()
                        + " FE/t; 理论产能: " + menu.getGenerationRate()
                        + " FE/t（最近一秒平均）"), Math.min(240, this.width - 16)),
                mouseX, mouseY);
        }
    }
}
