/*
 * Draws a paged container screen with one numbered button per page, SpaceBagMenu.PAGES in all. A
 * click sends that page's index to the menu as a container button click. Each tick, the button for
 * the page that menu.page() reports is disabled. Slot frames are drawn only for slots whose
 * isActive() is true, so the drawn grid follows the menu's state.
 */
package com.dralaro.client.gui;

import com.dralaro.gui.SpaceBagMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public final class SpaceBagScreen extends AbstractContainerScreen<SpaceBagMenu> {
    /**
     * The buttons are kept in page order so containerTick can match index i to page i. init runs
     * again on every resize, so the list is cleared first; otherwise it would keep stale buttons
     * from the old layout.
     */
    private final List<Button> pageButtons = new ArrayList<>();

    public SpaceBagScreen(SpaceBagMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 176;
        imageHeight = 234;
        inventoryLabelY = 140;
    }

    @Override
    protected void init() {
        super.init();
        pageButtons.clear();
        for (int i = 0; i < SpaceBagMenu.PAGES; i++) {
            final int target = i;
            // Page button i sits at leftPos + 80 + i * 22 and is 20 wide, which leaves a 2 px gap;
            // for example, i = 1 starts 102 px from the left edge. The label is 1-based, but the
            // id sent is the 0-based index.
            pageButtons.add(addRenderableWidget(Button.builder(Component.literal(Integer.toString(i + 1)), button -> {
                if (minecraft != null && minecraft.gameMode != null) {
                    minecraft.gameMode.handleInventoryButtonClick(menu.containerId, target);
                }
            }).bounds(leftPos + 80 + i * 22, topPos + 5, 20, 20).build()));
        }
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        for (int i = 0; i < pageButtons.size(); i++) {
            // This runs every tick, so the disabled button follows page changes made by the server
            // as well as clicks here.
            pageButtons.get(i).active = i != menu.page();
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        DeviceUi.panel(graphics, leftPos, topPos, imageWidth, imageHeight, 0xFFC6C6C6, false);
        // A frame is drawn only under active slots, so inactive slots leave no frame.
        for (Slot slot : menu.slots) {
            if (slot.isActive()) {
                DeviceUi.slot(graphics, leftPos + slot.x, topPos + slot.y);
            }
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        DeviceUi.text(graphics, font, title.getString(), 8, 10, 68, 0x404040);
        graphics.drawString(font, playerInventoryTitle, 8, inventoryLabelY, 0x404040, false);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // The tooltip is drawn after super.render so it appears above the slots and widgets.
        renderTooltip(graphics, mouseX, mouseY);
    }
}
