/*
 * Client screen for a power menu with two layouts chosen by menu.isHydro(). The hydro view shows
 * energy and flow bars with generation and output lines. The other view shows charge rate, waiting
 * item count and a slot tooltip with each item's stored energy. The constructor sizes the window
 * from the flag, renderBg draws the panel, slot frames and bars, renderLabels writes text, and
 * render adds hover tooltips, all reading the menu on each frame.
 */
package com.dralaro.client.gui;

import com.dralaro.gui.EarlyPowerMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

public final class EarlyPowerScreen extends AbstractContainerScreen<EarlyPowerMenu> {
    public EarlyPowerScreen(EarlyPowerMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Hydro uses the 176-wide window. The charger view is wider and taller, and the inventory
        // label moves to match it.
        imageWidth = menu.isHydro() ? 176 : 208;
        imageHeight = menu.isHydro() ? 184 : 204;
        inventoryLabelX = menu.isHydro() ? 8 : 23;
        inventoryLabelY = menu.isHydro() ? 90 : 112;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partial, int mouseX, int mouseY) {
        DeviceUi.panel(g, leftPos, topPos, imageWidth, imageHeight, 0xFFC6C6C6, false);
        // Frame positions come from the menu's slots, so they follow whatever slot layout the menu
        // defines.
        for (Slot slot : menu.slots) DeviceUi.slot(g, leftPos + slot.x, topPos + slot.y);
        // 储能条；水力模式下另绘流速条。
        bar(g, 16, 29, imageWidth - 32, 10, menu.getEnergy(), menu.getCapacity(), 0xFF3BA8AD);
        if (menu.isHydro()) {
            // The flow bar is full at 1500, and larger flow values are capped there by bar().
            bar(g, 16, 54, 144, 8, menu.getFlow(), 1500, 0xFF438CB3);
        }
    }

    private void bar(GuiGraphics g, int x, int y, int width, int height, int amount, int max, int color) {
        x += leftPos; y += topPos; DeviceUi.panel(g, x, y, width, height, 0xFF8B8B8B, true);
        // The inner width drops the 2-pixel inset frame on each side. The amount is capped at max
        // and multiplied as a long before dividing, and max must be non-zero because it is the
        // divisor. Example: width 144, amount 750, max 1500 gives 140*750/1500 = 70 pixels.
        int fill = (int) ((long) (width - 4) * Math.min(amount, max) / max);
        if (fill > 0) g.fill(x + 2, y + 2, x + 2 + fill, y + height - 2, color);
    }

    private void text(GuiGraphics g, String value, int x, int y, int maxWidth) {
        DeviceUi.text(g, font, value, x, y, maxWidth, 0xFF404040);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int x, int y) {
        // Label coordinates here are relative to the window's top-left, while renderBg adds
        // leftPos and topPos itself.
        text(g, title.getString(), 8, 6, imageWidth - 16);
        text(g, "储能 " + DeviceUi.energy(menu.getEnergy()) + " / "
                        + DeviceUi.energy(menu.getCapacity()) + " FE", 16, 18, imageWidth - 32);
        if (menu.isHydro()) {
            // Integer division truncates, so a flow of 755 shows as 75%.
            text(g, "水流强度 " + (menu.getFlow() / 10) + "%", 16, 43, 144);
            text(g, "发电 " + menu.getRate() + " FE/t", 16, 68, 144);
            text(g, "输出 " + menu.getOutput() + " FE/t", 16, 79, 144);
        } else {
            text(g, "物品充电", 10, 51, 118);
            text(g, "充电 " + DeviceUi.energy(menu.getRate()) + " FE/t", 10, 67, 118);
            text(g, "待充物品 " + menu.getOutput(), 10, 81, 118);
            text(g, "上限 2M FE/t", 10, 95, 118);
        }
        g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0x404040, false);
    }

    @Override
    public void render(GuiGraphics g, int x, int y, float partial) {
        // The standard slot tooltip is requested first, then the screen's own hover areas.
        super.render(g, x, y, partial); renderTooltip(g, x, y);
        // The hover box covers both the energy label row and the bar, 18 to 38 pixels below the
        // window top.
        if (x >= leftPos + 16 && x < leftPos + imageWidth - 16 && y >= topPos + 18 && y < topPos + 39) {
            g.renderTooltip(font, Component.literal(menu.getEnergy() + " / "
                    + menu.getCapacity() + " FE"), x, y);
        }
        if (menu.isHydro() && x >= leftPos + 16 && x < leftPos + 160 && y >= topPos + 43 && y < topPos + 62) {
            g.renderComponentTooltip(font, List.of(
                    Component.literal("让流体流过转轮前方一格"),
                    Component.literal("静止流体不发电；落水提高输出"),
                    Component.literal("流速由流体深度、坡度和落水估算")), x, y);
        }
        // Only slots with index below 9 get the energy readout, and only when the item exposes an
        // item energy capability.
        if (!menu.isHydro() && hoveredSlot != null && hoveredSlot.index < 9 && hoveredSlot.hasItem()) {
            IEnergyStorage cap = hoveredSlot.getItem().getCapability(Capabilities.EnergyStorage.ITEM);
            if (cap != null) g.renderComponentTooltip(font, List.of(hoveredSlot.getItem().getHoverName(),
                    Component.literal(cap.getEnergyStored() + " / " + cap.getMaxEnergyStored() + " FE")), x, y);
        }
    }
}
