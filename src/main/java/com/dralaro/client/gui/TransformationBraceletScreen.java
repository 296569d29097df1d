/*
 * Container screen for a bracelet menu with one chip slot. Its single button sends a
 * ToggleTransformationPayload asking for the opposite of the player's current transformation
 * state, as read from the TRANSFORMATION_DATA attachment. containerTick relabels that button each
 * tick and enables it only when the player is transformed or slot 0 of the chip container holds an
 * item. renderBg draws a status line from the same attachment and slot: the active mech name, the
 * ready chip's name, or a prompt to insert a chip. Nothing here changes transformation state on
 * the client.
 */
package com.dralaro.client.gui;

import com.dralaro.gui.TransformationBraceletMenu;
import com.dralaro.item.TransformationChipItem;
import com.dralaro.network.ToggleTransformationPayload;
import com.dralaro.registry.ModAttachments;
import com.dralaro.transformation.TransformationData;
import com.dralaro.transformation.mech.MechRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 变身护腕界面。
 * 显示已插入芯片的变身状态，并提供激活变身/解除变身按钮。
 */
public class TransformationBraceletScreen extends AbstractContainerScreen<TransformationBraceletMenu> {

    /**
     * Blitted at the full panel size from texture origin (0,0).
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("epoch", "textures/gui/container/transformation_bracelet.png");

    private Button toggleButton;

    public TransformationBraceletScreen(TransformationBraceletMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 176;
        this.imageHeight = 166;
        // Places the inventory label 94 px above the panel bottom, which is 72 for a height of
        // 166.
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    protected void init() {
        super.init();

        // The same centering that leftPos and topPos hold.
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        // 变身/解除按钮
        toggleButton = Button.builder(Component.literal("激活变身"), btn -> {
            Player player = Minecraft.getInstance().player;
            if (player != null) {
                TransformationData data = player.getData(ModAttachments.TRANSFORMATION_DATA);
                // Missing data counts as not transformed, so the request is then to transform.
                boolean currentState = data != null && data.isTransformed();
                PacketDistributor.sendToServer(new ToggleTransformationPayload(!currentState));
            }
        }).bounds(x + 53, y + 55, 70, 20).build();
        addRenderableWidget(toggleButton);
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        if (toggleButton != null) {
            Player player = Minecraft.getInstance().player;
            TransformationData data = player != null ? player.getData(ModAttachments.TRANSFORMATION_DATA) : null;
            boolean transformed = data != null && data.isTransformed();
            // Only slot 0 is checked, and any non-empty stack counts as a chip here.
            boolean hasChip = !menu.getChipContainer().getItem(0).isEmpty();

            toggleButton.setMessage(Component.literal(transformed ? "解除变身" : "激活变身"));
            // Untransforming stays possible without a chip; transforming needs one.
            toggleButton.active = transformed || hasChip;
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        // 绘制背景纹理
        graphics.blit(TEXTURE, x, y, 0, 0, this.imageWidth, this.imageHeight);

        // 绘制状态信息
        Player player = Minecraft.getInstance().player;
        TransformationData data = player != null ? player.getData(ModAttachments.TRANSFORMATION_DATA) : null;
        boolean transformed = data != null && data.isTransformed();

        if (transformed) {
            graphics.drawCenteredString(this.font, "§2● 已激活: " + MechRegistry.get(data.getChipType()).getDisplayName().getString(), x + this.imageWidth / 2, y + 20, 0x2E7D32);
        } else {
            ItemStack chip = menu.getChipContainer().getItem(0);
            // A non-empty stack that is not a TransformationChipItem falls through to the
            // insert-chip prompt.
            if (!chip.isEmpty() && chip.getItem() instanceof TransformationChipItem chipItem) {
                graphics.drawCenteredString(this.font, "§1● 就绪: " + chipItem.getDisplayNameZh(), x + this.imageWidth / 2, y + 20, 0x1565C0);
            } else {
                graphics.drawCenteredString(this.font, "§8● 请插入芯片", x + this.imageWidth / 2, y + 20, 0x555555);
            }
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Coordinates are relative to the panel origin.
        graphics.drawString(this.font, this.title, 8, 6, 0x404040, false);
        graphics.drawString(this.font, this.playerInventoryTitle, 8, this.inventoryLabelY, 0x404040, false);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        this.renderTooltip(graphics, mouseX, mouseY);
    }
}
