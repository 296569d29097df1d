/*
 * Opens a bag item as a four-page, 216-slot chest whose contents live in the item's container data
 * component. The constructor copies that component into a local list. An inner container wraps the
 * list so each slot change calls save, which writes the whole list back, but only while the same
 * bag stack still sits in its inventory slot. All 216 bag slots are created at once, and a synced
 * page number decides which 54 are active; page changes arrive as menu button clicks. The bag's
 * own inventory slot is locked against pickup, placement, number-key swaps and pick-all while the
 * menu is open.
 */
package com.dralaro.gui;

import com.dralaro.item.SpaceBagItem;
import com.dralaro.registry.ModMenus;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

public final class SpaceBagMenu extends AbstractContainerMenu {
    public static final int PAGE_SIZE = 54;
    public static final int PAGES = 4;
    private final Inventory inventory;
    private final ItemStack bag;
    private final int bagSlot;
    /**
     * Holds 216 entries; entry page * 54 + row * 9 + col backs one bag slot.
     */
    private final NonNullList<ItemStack> contents = NonNullList.withSize(PAGE_SIZE * PAGES, ItemStack.EMPTY);
    /**
     * Registered as a data slot in the constructor, so the current page is synced to the client.
     */
    private final DataSlot page = DataSlot.standalone();
    // Every change is written straight back to the bag item
    private final Container bagContainer = new Container() {
        // Maps slot numbers to list indices one to one.
        private int address(int slot) { return slot; }

        @Override public int getContainerSize() { return PAGE_SIZE * PAGES; }
        @Override public boolean isEmpty() {
            for (int i = 0; i < getContainerSize(); i++) if (!getItem(i).isEmpty()) return false;
            return true;
        }
        @Override public ItemStack getItem(int slot) { return contents.get(address(slot)); }
        @Override public ItemStack removeItem(int slot, int amount) {
            // Marks the container changed, and so saves, only when something was actually removed.
            ItemStack result = ContainerHelper.removeItem(contents, address(slot), amount);
            if (!result.isEmpty()) setChanged();
            return result;
        }
        @Override public ItemStack removeItemNoUpdate(int slot) {
            // takeItem empties the entry. The save runs even when the entry was already empty.
            ItemStack result = ContainerHelper.takeItem(contents, address(slot));
            setChanged();
            return result;
        }
        @Override public void setItem(int slot, ItemStack stack) { contents.set(address(slot), stack); setChanged(); }
        // Each setItem, removal and clear goes straight to save, so the component is rewritten
        // after every change.
        @Override public void setChanged() { save(); }
        @Override public boolean stillValid(Player player) { return SpaceBagMenu.this.stillValid(player); }
        // NonNullList.clear refills every entry with ItemStack.EMPTY and keeps all 216 positions,
        // so slot indices stay valid.
        @Override public void clearContent() { contents.clear(); setChanged(); }
        // Applies the same acceptance rule as the slots' mayPlace checks, but without the page
        // check.
        @Override public boolean canPlaceItem(int slot, ItemStack stack) { return SpaceBagItem.accepts(stack); }
    };

    public SpaceBagMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buf) {
        // This side gets an empty bag stack and only the slot number. Its list starts empty, save
        // writes nothing, and slot contents come from menu syncing.
        this(id, inventory, ItemStack.EMPTY, buf.readVarInt());
    }

    public SpaceBagMenu(int id, Inventory inventory, ItemStack bag, int bagSlot) {
        super(ModMenus.SPACE_BAG_MENU.get(), id);
        this.inventory = inventory;
        this.bag = bag;
        this.bagSlot = bagSlot;
        // A bag without the component yields ItemContainerContents.EMPTY, which leaves every entry
        // empty.
        bag.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).copyInto(contents);
        addDataSlot(page);
        // All pages share the same screen position; only the current page's slots are active
        for (int p = 0; p < PAGES; p++) {
            for (int row = 0; row < 6; row++) {
                for (int col = 0; col < 9; col++) {
                    // Copies the loop variable into a final local so each anonymous slot keeps its
                    // own page.
                    final int slotPage = p;
                    // For example, page 2, row 1, col 3 is container index 108 + 9 + 3 = 120,
                    // drawn at (62, 48).
                    addSlot(new Slot(bagContainer, p * PAGE_SIZE + row * 9 + col, 8 + col * 18, 30 + row * 18) {
                        // Pickup and placement both depend on isActive, so slots on hidden pages
                        // cannot change.
                        @Override public boolean isActive() { return page.get() == slotPage; }
                        @Override public boolean mayPickup(Player player) { return isActive(); }
                        @Override public boolean mayPlace(ItemStack stack) { return isActive() && SpaceBagItem.accepts(stack); }
                    });
                }
            }
        }
        // Main inventory indices 9 to 35 sit at y 152 to 188; the hotbar follows at y 210.
        for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++) addPlayerSlot(col + row * 9 + 9, 8 + col * 18, 152 + row * 18);
        for (int col = 0; col < 9; col++) addPlayerSlot(col, 8 + col * 18, 210);
    }

    private void addPlayerSlot(int inventorySlot, int x, int y) {
        addSlot(new Slot(inventory, inventorySlot, x, y) {
            // Blocks both taking from and putting into the slot that holds the open bag.
            @Override public boolean mayPickup(Player player) { return inventorySlot != bagSlot; }
            @Override public boolean mayPlace(ItemStack stack) { return inventorySlot != bagSlot; }
        });
    }

    public int page() { return page.get(); }

    private void save() {
        // The == check requires the exact stack object. A bag that was moved or replaced is not
        // written, and an empty bag is skipped.
        if (!bag.isEmpty() && inventory.getItem(bagSlot) == bag) {
            bag.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(contents));
            inventory.setChanged();
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // On the client, only being alive matters; on the server, the same bag stack must also
        // still be in its slot.
        return player.isAlive() && (player.level().isClientSide || inventory.getItem(bagSlot) == bag);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Button ids are page numbers 0 to 3; anything else is rejected.
        if (!stillValid(player) || id < 0 || id >= PAGES) return false;
        // Cancels a drag in progress so it cannot carry over to slots on the new page.
        resetQuickCraft();
        page.set(id);
        // Sends the new page to the client right away instead of waiting for the next sync.
        broadcastChanges();
        return true;
    }

    @Override
    public void clicked(int slot, int button, ClickType clickType, Player player) {
        if (!stillValid(player)) return;
        // Clicks on other pages' slots are ignored. Indices outside the slot list, such as a click
        // outside the window, still reach the default handling.
        if (slot >= 0 && slot < slots.size() && !slots.get(slot).isActive()) return;
        // For SWAP clicks, the button is the inventory slot to swap with, so this stops a number
        // key from moving the bag itself.
        if (clickType == ClickType.SWAP && button == bagSlot) return;
        super.clicked(slot, button, clickType, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= slots.size() || !stillValid(player)) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        // The mayPickup check stops the bag's own slot and slots on hidden pages from being
        // shift-moved.
        if (!slot.hasItem() || !slot.mayPickup(player)) return ItemStack.EMPTY;
        ItemStack source = slot.getItem();
        ItemStack original = source.copy();
        if (index < PAGE_SIZE * PAGES) {
            // Bag slots are 0 to 215; their stacks go to the player slots, filling from the end.
            if (!moveItemStackTo(source, PAGE_SIZE * PAGES, slots.size(), true)) return ItemStack.EMPTY;
        } else if (!SpaceBagItem.accepts(source) || !moveItemStackTo(source, page.get() * PAGE_SIZE, (page.get() + 1) * PAGE_SIZE, false)) return ItemStack.EMPTY;
        if (source.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        slot.onTake(player, source);
        // Saves explicitly after the move, in addition to the saves from the container's own
        // changes.
        save();
        return original;
    }

    @Override
    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        // Double-click collecting skips hidden-page slots and the slot holding the bag.
        return slot.isActive() && (slot.container != inventory || slot.getContainerSlot() != bagSlot);
    }

    @Override
    public void removed(Player player) {
        // Writes the contents once more when the menu closes.
        save();
        super.removed(player);
    }
}
