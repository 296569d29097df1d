/*
 * Adapts the vanilla container screen so subclasses draw through GuiGraphics instead of a bare
 * PoseStack. The final overrides of m_6305_, m_7286_ and m_7027_ each wrap the incoming pose in a
 * new GuiGraphics and call render, renderBg or renderLabels, which subclasses override. The
 * default render and renderLabels take graphics.pose() back out and call the superclass versions.
 */
package com.dralaro.compat.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<T> {

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    public final void m_6305_(PoseStack pose, int mouseX, int mouseY, float partial) {
        render(new GuiGraphics(pose), mouseX, mouseY, partial);
    }

    /**
     * This calls super.m_6305_ and not this.m_6305_, because the latter is the final override
     * above and would wrap the pose and call render again without end.
     */
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        super.m_6305_(graphics.pose(), mouseX, mouseY, partial);
    }

    @Override
    protected final void m_7286_(PoseStack pose, float partial, int mouseX, int mouseY) {
        renderBg(new GuiGraphics(pose), partial, mouseX, mouseY);
    }

    protected abstract void renderBg(GuiGraphics graphics, float partial, int mouseX, int mouseY);

    @Override
    protected final void m_7027_(PoseStack pose, int mouseX, int mouseY) {
        renderLabels(new GuiGraphics(pose), mouseX, mouseY);
    }

    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        super.m_7027_(graphics.pose(), mouseX, mouseY);
    }

    protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        super.m_7025_(graphics.pose(), mouseX, mouseY);
    }

    public void renderBackground(GuiGraphics graphics) {
        super.m_7333_(graphics.pose());
    }
}
