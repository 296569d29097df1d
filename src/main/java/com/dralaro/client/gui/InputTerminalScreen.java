/*
 * Client screen for an input terminal menu. It draws a centred texture, the title and a coloured
 * connection marker. While the controller is connected, it also shows the density point count in
 * short form, with the exact count in a hover tooltip. The label and the tooltip both check
 * menu.isControllerConnected() on each frame, so they appear and vanish together.
 */
package com.dralaro.client.gui;

import com.dralaro.gui.InputTerminalMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class InputTerminalScreen extends AbstractContainerScreen<InputTerminalMenu> {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("epoch", "textures/gui/container/input_terminal.png");

    public InputTerminalScreen(InputTerminalMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 176;
        this.imageHeight = 166;
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = (width - imageWidth) / 2;
        int y = (height - imageHeight) / 2;
        guiGraphics.blit(TEXTURE, x, y, 0, 0, imageWidth, imageHeight);
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        DeviceUi.text(guiGraphics, font, title.getString(), 8, 6, 100, 0x404040);

        boolean connected = menu.isControllerConnected();
        // The § codes in the string set the colour to dark green or dark red, overriding the
        // 0x404040 passed to drawString. This line is not width-limited.
        String connStatus = connected ? "§2● 已连接" : "§4● 未连接";
        guiGraphics.drawString(font, connStatus, 116, 6, 0x404040, false);

        guiGraphics.drawString(font, playerInventoryTitle, 8, 72, 0x404040, false);

        if (connected) {
            // The density label shares the row with the inventory title, starting at x 92 and cut
            // to 76 pixels.
            DeviceUi.text(guiGraphics, font, "密度 " + DeviceUi.energy(menu.getDensityPoints()), 92, 72, 76, 0x663399);
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        renderTooltip(guiGraphics, mouseX, mouseY);

        // The hover box matches the density label's 76-by-9 area, so it triggers only where that
        // text is drawn.
        if (menu.isControllerConnected()
                && mouseX >= leftPos + 92 && mouseX < leftPos + 168
                && mouseY >= topPos + 72 && mouseY < topPos + 81) {
            guiGraphics.renderTooltip(font,
                    Component.literal("密度点：" + menu.getDensityPoints()),
                    mouseX, mouseY);
        }
    }
}
