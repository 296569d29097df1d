/*
 * Adds a hint line to the tooltip of any item that has a structure-preview topic; the hint names
 * the key currently bound. It also intercepts that key inside screens to open the preview for the
 * hovered item. The hovered item is taken from JEI when JEI is loaded, and from the container slot
 * under the mouse otherwise.
 */
package com.dralaro.client;

import com.dralaro.client.gui.StructurePreviewScreen;
import com.dralaro.compat.jei.StructurePreviewJeiBridge;
import com.dralaro.structure.StructurePreviewCatalog;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@EventBusSubscriber(modid = "epoch", value = Dist.CLIENT)
public final class StructurePreviewEvents {
    @SubscribeEvent
    public static void tooltip(ItemTooltipEvent event) {
        StructurePreviewCatalog.Topic topic = StructurePreviewCatalog.forItem(event.getItemStack());
        if (topic == null) {
            return;
        }
        event.getToolTip().add(Component.translatable("tooltip.epoch.structure_preview",
                ModKeyMappings.KEY_STRUCTURE_PREVIEW.getTranslatedKeyMessage()).withStyle(ChatFormatting.AQUA));
    }

    /**
     * Highest priority lets this handler claim the key before the screen and other listeners act
     * on it. It is ignored inside the preview screen itself.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void key(ScreenEvent.KeyPressed.Pre event) {
        if (event.getScreen() instanceof StructurePreviewScreen
                || !ModKeyMappings.KEY_STRUCTURE_PREVIEW.isActiveAndMatches(
                InputConstants.getKey(event.getKeyCode(), event.getScanCode()))) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        ItemStack stack = ItemStack.EMPTY;
        if (ModList.get().isLoaded("jei")) {
            stack = StructurePreviewJeiBridge.hoveredItem();
        }
        // The container slot is only a fallback when JEI is absent or reports no hovered stack.
        if (stack.isEmpty() && event.getScreen() instanceof AbstractContainerScreen<?> container
                && container.getSlotUnderMouse() != null) {
            stack = container.getSlotUnderMouse().getItem();
        }
        // Raw mouse pixels are converted to GUI-scaled coordinates. With a 1920-pixel window at a
        // scaled width of 960, for example, x 800 becomes 400.
        double mx = mc.mouseHandler.xpos() * mc.getWindow().getGuiScaledWidth() / mc.getWindow().getScreenWidth();
        double my = mc.mouseHandler.ypos() * mc.getWindow().getGuiScaledHeight() / mc.getWindow().getScreenHeight();
        // A focused text box under the mouse keeps the key, so typing that letter into a search
        // field still works.
        if (event.getScreen().getFocused() instanceof EditBox box && box.isMouseOver(mx, my)) {
            return;
        }
        StructurePreviewCatalog.Topic topic = StructurePreviewCatalog.forItem(stack);
        // The key is consumed and the preview opened only when the item has a topic. The current
        // screen is passed to the preview screen, and otherwise the key press goes through
        // unchanged.
        if (topic != null) {
            event.setCanceled(true);
            mc.setScreen(new StructurePreviewScreen(topic, event.getScreen()));
        }
    }
}
