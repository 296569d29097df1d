/*
 * Drives the transformation bracelet item through the same steps a player takes, using helpers
 * from TransformationTestBase. Each test puts a bracelet stack in the main hand and works it in
 * one of three ways: shift-use to open its menu, slot clicks, or direct calls on its energy
 * capability. Checks read the server's transformation data, the client's copy and the strings the
 * screen draws. The tests keep a fixed order before each render: the menu broadcasts its changes,
 * then the screen ticks. That order lets the screen show the installed chip and the transformed
 * state.
 */
package com.dralaro.transformation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralaro.client.gui.TransformationBraceletScreen;
import com.dralaro.gui.TransformationBraceletMenu;
import com.dralaro.item.TransformationBraceletItem;
import com.dralaro.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.junit.jupiter.api.Test;

class BraceletTest extends TransformationTestBase {

    @Test
    void chargedBraceletTakesAChipInItsMenuAndItsButtonTransforms() {
        ItemStack bracelet = new ItemStack(ModItems.TRANSFORMATION_BRACELET.get());
        IEnergyStorage energy = bracelet.getCapability(Capabilities.EnergyStorage.ITEM);
        // The return value is the amount accepted, so equality shows the fresh T1 bracelet took
        // all 50,000 FE. That leaves it charged enough for the transform at the end of the test.
        assertEquals(50_000, energy.receiveEnergy(50_000, false));
        player().setItemInHand(InteractionHand.MAIN_HAND, bracelet);
        // The chip goes into hotbar slot 1 rather than the hand, so the only way into the bracelet
        // is through the menu.
        player().getInventory().setItem(1, new ItemStack(ModItems.SPACE_MARINE_CHIP.get()));

        player().setShiftKeyDown(true);
        use();
        TransformationBraceletMenu menu = assertInstanceOf(TransformationBraceletMenu.class, player().containerMenu);
        TransformationBraceletScreen screen = assertInstanceOf(TransformationBraceletScreen.class, Minecraft.getInstance().screen);
        assertFalse(data().isTransformed(), "opening the menu does not transform");

        // Shift-click the chip from hotbar slot 1 (menu slot 29) into the chip slot.
        menu.clicked(29, 0, ClickType.QUICK_MOVE, player());
        // The hotbar slot is now empty, so the chip moved rather than being copied.
        assertTrue(player().getInventory().getItem(1).isEmpty());
        // The chip is stored on the bracelet stack itself and read back through the level's
        // registry access.
        assertSame(ModItems.SPACE_MARINE_CHIP.get(),
                TransformationBraceletItem.getInstalledChip(bracelet, level().registryAccess()).getItem());
        // Broadcasting, then ticking the screen, lets the status line below reflect the chip that
        // was just installed.
        menu.broadcastChanges();
        screen.tick();
        GuiGraphics graphics = new GuiGraphics(Minecraft.getInstance(), new MultiBufferSource.BufferSource());
        screen.render(graphics, 0, 0, 0.0F);
        // Passing the drawn text as the failure message shows every string the screen actually
        // drew.
        assertTrue(graphics.drawnText.contains("§1● 就绪: 星际战士T1"), graphics.drawnText.toString());

        // The first Button among the renderables is taken to be the transform button, so putting
        // another Button ahead of it would make the test press the wrong one.
        Button button = (Button) screen.renderables.stream().filter(Button.class::isInstance).findFirst().orElseThrow();
        assertTrue(button.active, "a chip in the slot enables the button");
        // Pressing the button transforms without any use() call, which proves the button has its
        // own path to the server.
        button.onPress();

        assertTrue(data().isTransformed());
        assertEquals("space_marine", data().getChipType());
        assertEquals(12.0, player().getAttributeValue(Attributes.ARMOR));
        assertTrue(clientData().isTransformed(), "the client hears of it");
        // A second tick is needed before the label and status line switch to the transformed
        // wording.
        screen.tick();
        assertEquals("解除变身", button.getMessage().getString());
        graphics = new GuiGraphics(Minecraft.getInstance(), new MultiBufferSource.BufferSource());
        screen.render(graphics, 0, 0, 0.0F);
        assertTrue(graphics.drawnText.contains("§2● 已激活: mech.epoch.space_marine"), graphics.drawnText.toString());
    }

    @Test
    void energyStorageStopsAtCapacityAndEmptyAndSimulationWritesNothing() {
        ItemStack bracelet = new ItemStack(ModItems.TRANSFORMATION_BRACELET_T2.get());
        IEnergyStorage energy = bracelet.getCapability(Capabilities.EnergyStorage.ITEM);
        // The T2 capacity is 2,000,000 FE.
        assertEquals(2_000_000, energy.getMaxEnergyStored());
        // A simulated receive reports the full 2,000,000 but stores nothing, as the next line
        // checks.
        assertEquals(2_000_000, energy.receiveEnergy(2_000_000, true));
        assertEquals(0, energy.getEnergyStored());
        energy.receiveEnergy(1_999_000, false);
        // After 1,999,000 FE goes in, only 1,000 of the 5,000 offered still fits.
        assertEquals(1_000, energy.receiveEnergy(5_000, false));
        // The static getEnergy helper reads the same stored value as the capability.
        assertEquals(2_000_000, TransformationBraceletItem.getEnergy(bracelet));
        // Asking for more than is stored returns only the 2,000,000 present, and the follow-up
        // request of 1 then yields 0.
        assertEquals(2_000_000, energy.extractEnergy(3_000_000, false));
        assertEquals(0, energy.extractEnergy(1, false));
    }

    @Test
    void menuTakesOnlyChipsKeepsTheBraceletInPlaceAndClosesWhenItLeavesTheHand() {
        ItemStack bracelet = holdBracelet(ModItems.TRANSFORMATION_BRACELET.get(), ModItems.SPACE_MARINE_CHIP.get(), 1_000);
        // Hotbar slot n appears as menu slot 28 + n, so this redstone sits in menu slot 30.
        player().getInventory().setItem(2, new ItemStack(Items.REDSTONE));
        player().setShiftKeyDown(true);
        use();
        TransformationBraceletMenu menu = (TransformationBraceletMenu) player().containerMenu;
        // The installed chip is already in its slot.
        assertSame(ModItems.SPACE_MARINE_CHIP.get(), menu.getChipContainer().getItem(0).getItem());

        // Take the chip out: the bracelet forgets it.
        menu.clicked(0, 0, ClickType.QUICK_MOVE, player());
        assertTrue(TransformationBraceletItem.getInstalledChip(bracelet, level().registryAccess()).isEmpty());

        // Redstone doesn't go in, by shift-click or by hand.
        menu.clicked(30, 0, ClickType.QUICK_MOVE, player());
        assertTrue(menu.getChipContainer().getItem(0).isEmpty());
        // Redstone on the cursor is clicked onto the chip slot, which refuses it. The third click
        // puts it back so the cursor ends up empty.
        menu.clicked(30, 0, ClickType.PICKUP, player());
        menu.clicked(0, 0, ClickType.PICKUP, player());
        assertTrue(menu.getChipContainer().getItem(0).isEmpty());
        menu.clicked(30, 0, ClickType.PICKUP, player());

        // The bracelet's own slot (hotbar 0, menu slot 28) can't be picked up or swapped away.
        menu.clicked(28, 0, ClickType.PICKUP, player());
        assertSame(bracelet, player().getInventory().getItem(0));
        // A SWAP with button 0 targets hotbar slot 0, so this tries to pull the bracelet out
        // through the redstone's slot. The bracelet still stays where it is.
        menu.clicked(30, 0, ClickType.SWAP, player());
        assertSame(bracelet, player().getInventory().getItem(0));

        // Once the bracelet is gone from the hand, the next tick closes the menu.
        player().getInventory().setItem(0, ItemStack.EMPTY);
        // One tick is enough for the menu to notice the empty hand and close.
        tick(1);
        assertNull(player().containerMenu);
    }
}
