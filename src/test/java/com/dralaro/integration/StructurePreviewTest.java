/*
 * Tests the structure-preview key on the client. Each test opens a space bag holding one item and
 * renders its screen with the mouse over the first bag slot, so the screen reports that slot as
 * hovered. pressW then posts the key event to the NeoForge bus, handing it to the screen only when
 * no listener cancels it. An item set as hovered in the JEI runtime takes precedence over the
 * slot, so that field is cleared after each test along with the screen, menu and inventory.
 */
package com.dralaro.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralaro.ModTestBase;
import com.dralaro.client.ModKeyMappings;
import com.dralaro.client.gui.SpaceBagScreen;
import com.dralaro.client.gui.StructurePreviewScreen;
import com.dralaro.compat.jei.ElectricFacilitiesJeiPlugin;
import com.dralaro.registry.ModItems;
import com.dralaro.structure.StructurePreviewCatalog;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.runtime.SimpleJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class StructurePreviewTest extends ModTestBase {
    /**
     * Scan code sent with GLFW_KEY_W; the S event below passes its own.
     */
    private static final int W_SCAN_CODE = 17;

    /** Opens a space bag holding the stack in its first slot and moves the mouse over that slot. */
    private static SpaceBagScreen containerScreenHovering(ItemStack stack) {
        ItemStack bag = SpaceBagTest.holdBag(InteractionHand.MAIN_HAND);
        // The bag's contents live in its CONTAINER component, so setting it before opening puts
        // the stack in bag slot 0.
        bag.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(stack)));
        SpaceBagTest.use(InteractionHand.MAIN_HAND);
        SpaceBagScreen screen = assertInstanceOf(SpaceBagScreen.class, Minecraft.getInstance().screen);
        // The panel is centred; the first bag slot sits at (8, 30) in it.
        int left = (screen.width - 176) / 2;
        int top = (screen.height - 234) / 2;
        // Rendering with the mouse position is what makes getSlotUnderMouse report the slot.
        render(screen, left + 9, top + 31);
        assertSame(screen.getMenu().getSlot(0), screen.getSlotUnderMouse());
        return screen;
    }

    private static GuiGraphics render(Screen screen, int mouseX, int mouseY) {
        // A fresh GuiGraphics per render, so drawnText holds only that frame's text.
        GuiGraphics graphics = new GuiGraphics(Minecraft.getInstance(), new MultiBufferSource.BufferSource());
        screen.render(graphics, mouseX, mouseY, 0.0F);
        return graphics;
    }

    /** W pressed over a screen, as the keyboard handler hands it on: the event first, then the screen. */
    private static boolean pressW(Screen screen) {
        ScreenEvent.KeyPressed.Pre event = new ScreenEvent.KeyPressed.Pre(screen, GLFW.GLFW_KEY_W, W_SCAN_CODE, 0);
        NeoForge.EVENT_BUS.post(event);
        // A cancelled event means a listener took W and the screen never sees it; the return value
        // reports that.
        if (!event.isCanceled()) screen.keyPressed(GLFW.GLFW_KEY_W, W_SCAN_CODE, 0);
        return event.isCanceled();
    }

    private static List<String> tooltip(Item item) {
        ItemStack stack = new ItemStack(item);
        // Starts with the hover name alone, so any further line comes from ItemTooltipEvent
        // listeners.
        List<Component> lines = new ArrayList<>(List.of(stack.getHoverName()));
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, clientPlayer(), lines, TooltipFlag.NORMAL,
                Item.TooltipContext.of(MOD.clientLevel())));
        return lines.stream().map(Component::getString).toList();
    }

    private static SimpleJeiRuntime jei() {
        // Cast to the test runtime to set what JEI reports as hovered.
        return (SimpleJeiRuntime) ElectricFacilitiesJeiPlugin.runtime;
    }

    @AfterEach
    void close() {
        // Cleared so a hover set in one test can't take over W in the next.
        jei().ingredientListHovered = null;
        Minecraft.getInstance().setScreen(null);
        player().closeContainer();
        player().getInventory().clearContent();
    }

    @Test
    void wOverAnItemOpensTheStagedPreviewAndTooltipsNameIt() {
        assertTrue(MOD.keys().registered().contains(ModKeyMappings.KEY_STRUCTURE_PREVIEW));
        SpaceBagScreen bag = containerScreenHovering(new ItemStack(ModItems.WATERWHEEL_GENERATOR.get()));
        assertTrue(pressW(bag));
        StructurePreviewScreen preview = assertInstanceOf(StructurePreviewScreen.class, Minecraft.getInstance().screen);
        assertEquals(StructurePreviewCatalog.Topic.WATERWHEEL, preview.topic());

        // It plays its stages, one client tick at a time, and stops at the end.
        assertEquals(0, preview.stage());
        // Seventy ticks move exactly one stage; the text shows stage 1 as 2 of five.
        for (int i = 0; i < 70; i++) preview.tick();
        assertEquals(1, preview.stage());
        assertTrue(render(preview, 0, 0).drawnText.contains("2 / 5"));
        // Another duration() ticks reach the last stage, index 4, where playback stops.
        for (int i = 0; i < preview.duration(); i++) preview.tick();
        assertEquals(4, preview.stage());
        assertFalse(preview.isPlaying());
        // Escape goes back to the bag.
        preview.keyPressed(GLFW.GLFW_KEY_ESCAPE, 1, 0);
        assertSame(bag, Minecraft.getInstance().screen);

        // The line names the preview key by its key name, here W.
        assertTrue(tooltip(ModItems.WATERWHEEL_GENERATOR.get()).contains("tooltip.epoch.structure_preview[key.keyboard.w]"));
        // A space bag has no preview, so its tooltip keeps only the name line.
        assertEquals(1, tooltip(ModItems.SPACE_BAG.get()).size());
    }

    @Test
    void takesJeisHoveredItemFirstAndLetsOtherKeysAndItemsThrough() {
        SpaceBagScreen bag = containerScreenHovering(new ItemStack(ModItems.WATERWHEEL_GENERATOR.get()));
        // An item under the mouse in JEI's list wins over the slot.
        jei().ingredientListHovered = new ItemStack(ModItems.BLACK_HOLE_CONTROLLER.get());
        assertTrue(pressW(bag));
        StructurePreviewScreen preview = assertInstanceOf(StructurePreviewScreen.class, Minecraft.getInstance().screen);
        assertEquals(StructurePreviewCatalog.Topic.BLACK_HOLE, preview.topic());
        // W inside the preview opens nothing more.
        assertFalse(pressW(preview));
        assertSame(preview, Minecraft.getInstance().screen);

        // Over an item with no preview, W goes on to the screen.
        jei().ingredientListHovered = null;
        // Each call reopens a bag holding a different single item, replacing the previous screen.
        SpaceBagScreen plain = containerScreenHovering(new ItemStack(Items.REDSTONE));
        assertFalse(pressW(plain));
        assertSame(plain, Minecraft.getInstance().screen);
        // Another key over a previewable item does nothing.
        SpaceBagScreen again = containerScreenHovering(new ItemStack(ModItems.ENERGY_CUBE_FRAME.get()));
        // S over a previewable item leaves the event uncancelled; W over the same screen then
        // opens the energy cube preview for the frame item.
        ScreenEvent.KeyPressed.Pre other = new ScreenEvent.KeyPressed.Pre(again, GLFW.GLFW_KEY_S, 31, 0);
        NeoForge.EVENT_BUS.post(other);
        assertFalse(other.isCanceled());
        assertTrue(pressW(again));
        assertEquals(StructurePreviewCatalog.Topic.ENERGY_CUBE,
                ((StructurePreviewScreen) Minecraft.getInstance().screen).topic());
    }
}
