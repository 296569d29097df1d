/*
 * Exercises the space bag's menu and screen with a server player and a client screen. holdBag
 * empties the inventory and puts a new bag in one hand; use runs the item's use and returns the
 * player's open SpaceBagMenu. Tests click by menu index: the bag's slots come first, then 27 main
 * slots and 9 hotbar slots. They check page switching, which slots refuse the bag or any item, and
 * that the contents stay with the bag stack across reopenings. StructurePreviewTest reuses holdBag
 * and use.
 */
package com.dralaro.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralaro.ModTestBase;
import com.dralaro.client.gui.SpaceBagScreen;
import com.dralaro.gui.SpaceBagMenu;
import com.dralaro.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SpaceBagTest extends ModTestBase {
    /**
     * Slots for every page are in the menu at once, so the player inventory starts after all of
     * them.
     */
    private static final int BAG = SpaceBagMenu.PAGE_SIZE * SpaceBagMenu.PAGES;
    /** Menu index of main inventory slot 9; the hotbar starts at BAG + 27. */
    private static final int FIRST_MAIN = BAG;
    /**
     * Menu index of hotbar slot 0, where holdBag puts a main-hand bag because it selects slot 0.
     */
    private static final int HOTBAR = BAG + 27;

    /** Puts a fresh bag in the given hand of an otherwise empty inventory. */
    static ItemStack holdBag(InteractionHand hand) {
        Inventory inventory = player().getInventory();
        // Any menu left from an earlier test is closed before the inventory is cleared.
        player().closeContainer();
        inventory.clearContent();
        // With slot 0 selected the main-hand bag lands in inventory slot 0, which the tests read
        // back.
        inventory.selected = 0;
        ItemStack bag = new ItemStack(ModItems.SPACE_BAG.get());
        player().setItemInHand(hand, bag);
        return bag;
    }

    /** Right-clicks with the bag: Item.use on the server, which opens the menu on both sides. */
    static SpaceBagMenu use(InteractionHand hand) {
        ServerPlayer player = player();
        // Calls use directly instead of simulating a right click; the resulting menu must be the
        // player's containerMenu.
        player.getItemInHand(hand).getItem().use(level(), player, hand);
        return assertInstanceOf(SpaceBagMenu.class, player.containerMenu);
    }

    private static void clickPageButton(SpaceBagScreen screen, int page) {
        // Buttons are matched by their label, the 1-based page number, so page index 2 is the
        // button labelled 3.
        Button button = screen.children().stream().filter(Button.class::isInstance).map(Button.class::cast)
                .filter(b -> b.getMessage().getString().equals(Integer.toString(page + 1))).findFirst().orElseThrow();
        // Clicks one pixel inside the button's top-left corner, then ticks the screen once before
        // pages are read.
        assertTrue(screen.mouseClicked(button.getX() + 1, button.getY() + 1, 0));
        screen.tick();
    }

    @AfterEach
    void close() {
        player().closeContainer();
        player().getInventory().clearContent();
    }

    @Test
    void opensAFourPageBagWhoseContentsLiveInTheItem() {
        ItemStack bag = holdBag(InteractionHand.MAIN_HAND);
        player().getInventory().setItem(9, new ItemStack(Items.REDSTONE, 5));
        SpaceBagMenu menu = use(InteractionHand.MAIN_HAND);
        SpaceBagScreen screen = assertInstanceOf(SpaceBagScreen.class, Minecraft.getInstance().screen);
        // The 36 extra slots are the 27 main and 9 hotbar inventory slots.
        assertEquals(BAG + 36, menu.slots.size());

        // Page 3 through its button; the server's page comes back to the client's menu.
        clickPageButton(screen, 2);
        assertEquals(2, menu.page());
        assertEquals(2, screen.getMenu().page());
        // Shift-clicking main slot 9 puts the redstone into the first slot of the shown page,
        // index 2 * PAGE_SIZE, not into page 0.
        menu.clicked(FIRST_MAIN, 0, ClickType.QUICK_MOVE, player());
        assertTrue(menu.getSlot(2 * SpaceBagMenu.PAGE_SIZE).getItem().is(Items.REDSTONE));

        // A bag is refused, by shift-click and by placing it.
        player().getInventory().setItem(10, new ItemStack(ModItems.SPACE_BAG.get()));
        menu.clicked(FIRST_MAIN + 1, 0, ClickType.QUICK_MOVE, player());
        assertTrue(player().getInventory().getItem(10).is(ModItems.SPACE_BAG.get()));
        // Picking the bag up and clicking an empty bag slot leaves it on the cursor.
        menu.clicked(FIRST_MAIN + 1, 0, ClickType.PICKUP, player());
        menu.clicked(2 * SpaceBagMenu.PAGE_SIZE + 1, 0, ClickType.PICKUP, player());
        assertTrue(menu.getCarried().is(ModItems.SPACE_BAG.get()));
        assertTrue(menu.getSlot(2 * SpaceBagMenu.PAGE_SIZE + 1).getItem().isEmpty());

        // The contents stay with the item: a new opening of the same bag shows them.
        player().closeContainer();
        SpaceBagMenu reopened = use(InteractionHand.MAIN_HAND);
        // Still the same ItemStack instance in slot 0, so the redstone read next comes from that
        // stack's own data.
        assertSame(bag, player().getInventory().getItem(0));
        ItemStack kept = reopened.getSlot(2 * SpaceBagMenu.PAGE_SIZE).getItem();
        assertTrue(kept.is(Items.REDSTONE) && kept.getCount() == 5);
    }

    @Test
    void locksTheBagsOwnSlotAndTheHiddenPages() {
        holdBag(InteractionHand.MAIN_HAND);
        player().getInventory().setItem(1, new ItemStack(Items.REDSTONE, 3));
        SpaceBagMenu menu = use(InteractionHand.MAIN_HAND);

        // The bag can't be picked up, shift-clicked or swapped out of its hotbar slot.
        player().getInventory().setItem(9, new ItemStack(Items.REDSTONE));
        // Pickup, shift-click and a swap from main slot 9 are each tried on the bag's hotbar slot.
        menu.clicked(HOTBAR, 0, ClickType.PICKUP, player());
        menu.clicked(HOTBAR, 0, ClickType.QUICK_MOVE, player());
        menu.clicked(FIRST_MAIN, 0, ClickType.SWAP, player());
        assertTrue(player().getInventory().getItem(0).is(ModItems.SPACE_BAG.get()));
        // Nothing reached the cursor and the shift-click put nothing into bag slot 0.
        assertTrue(menu.getCarried().isEmpty() && menu.getSlot(0).getItem().isEmpty());

        // Slots of another page take nothing; pages outside 0-3 are refused.
        menu.clicked(HOTBAR + 1, 0, ClickType.PICKUP, player());
        menu.clicked(SpaceBagMenu.PAGE_SIZE, 0, ClickType.PICKUP, player());
        assertTrue(menu.getSlot(SpaceBagMenu.PAGE_SIZE).getItem().isEmpty());
        // PAGES is one past the last page index.
        assertFalse(menu.clickMenuButton(player(), SpaceBagMenu.PAGES));
        menu.clicked(0, 0, ClickType.PICKUP, player());
        assertTrue(menu.getSlot(0).getItem().is(Items.REDSTONE));
    }

    @Test
    void opensFromTheOffHandAndSavesIntoThatBag() {
        ItemStack bag = holdBag(InteractionHand.OFF_HAND);
        // The off-hand bag leaves hotbar slot 0 free for the redstone.
        player().getInventory().setItem(0, new ItemStack(Items.REDSTONE, 2));
        SpaceBagMenu menu = use(InteractionHand.OFF_HAND);
        // Shift-clicking hotbar slot 0 moves both redstone into bag slot 0.
        menu.clicked(HOTBAR, 0, ClickType.QUICK_MOVE, player());
        // The off-hand key can't swap the bag out of the off hand.
        player().getInventory().setItem(9, new ItemStack(Items.REDSTONE));
        // SWAP with button SLOT_OFFHAND is the off-hand swap key; the same bag instance must stay
        // in the off hand.
        menu.clicked(FIRST_MAIN, Inventory.SLOT_OFFHAND, ClickType.SWAP, player());
        assertSame(bag, player().getOffhandItem());
        player().closeContainer();

        SpaceBagMenu reopened = use(InteractionHand.OFF_HAND);
        assertTrue(reopened.getSlot(0).getItem().is(Items.REDSTONE));
        // Both items were stacked in one slot, so the next stays empty.
        assertTrue(reopened.getSlot(1).getItem().isEmpty());
    }
}
