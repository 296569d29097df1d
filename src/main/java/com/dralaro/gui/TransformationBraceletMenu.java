package com.dralaro.gui;

import com.dralaro.item.TransformationBraceletItem;
import com.dralaro.item.TransformationChipItem;
import com.dralaro.registry.ModMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Menu over a bracelet's chip slot. Index 0 is the chip, 1-27 the main inventory, 28-36 the
 * hotbar.
 */
public final class TransformationBraceletMenu extends AbstractContainerMenu {
    private final Inventory inventory;
    private final ItemStack bracelet;
    private final int braceletSlot;
    // The chip is written straight back to the bracelet as InstalledChip on every change
    private final SimpleContainer chipContainer = new SimpleContainer(1) {
        @Override public void setChanged() { super.setChanged(); save(); }
        @Override public boolean canPlaceItem(int slot, ItemStack stack) { return stack.getItem() instanceof TransformationChipItem; }
    };

    public TransformationBraceletMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buf) {
        // The client gets no bracelet stack, so save() does nothing there; the chip slot is filled
        // by the server's slot sync.
        this(id, inventory, ItemStack.EMPTY, -2);
    }

    /**
     * braceletSlot is the hotbar index of a main-hand bracelet, or -1 for the off hand.
     */
    public TransformationBraceletMenu(int id, Inventory inventory, ItemStack bracelet, int braceletSlot) {
        super(ModMenus.TRANSFORMATION_BRACELET_MENU.get(), id);
        this.inventory = inventory;
        this.bracelet = bracelet;
        this.braceletSlot = braceletSlot;
        if (!bracelet.isEmpty()) {
            chipContainer.setItem(0, TransformationBraceletItem.getInstalledChip(bracelet, inventory.player.level().registryAccess()));
        }
        addSlot(new Slot(chipContainer, 0, 80, 35) {
            @Override public boolean mayPlace(ItemStack stack) { return stack.getItem() instanceof TransformationChipItem; }
            @Override public int getMaxStackSize() { return 1; }
        });
        for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++) addPlayerSlot(col + row * 9 + 9, 8 + col * 18, 84 + row * 18);
        for (int col = 0; col < 9; col++) addPlayerSlot(col, 8 + col * 18, 142);
    }

    private void addPlayerSlot(int inventorySlot, int x, int y) {
        addSlot(new Slot(inventory, inventorySlot, x, y) {
            // The slot holding the open bracelet can't be taken from or placed into.
            @Override public boolean mayPickup(Player player) { return inventorySlot != braceletSlot; }
            @Override public boolean mayPlace(ItemStack stack) { return inventorySlot != braceletSlot; }
        });
    }

    public Container getChipContainer() {
        return chipContainer;
    }

    private void save() {
        if (!bracelet.isEmpty()) {
            TransformationBraceletItem.setInstalledChip(bracelet, chipContainer.getItem(0), inventory.player.level().registryAccess());
            inventory.setChanged();
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // The client has no bracelet stack, so it only checks that the player is alive.
        return player.isAlive() && (player.level().isClientSide || heldBracelet(player) == bracelet);
    }

    private ItemStack heldBracelet(Player player) {
        return braceletSlot < 0 ? player.getOffhandItem() : inventory.getItem(braceletSlot);
    }

    @Override
    public void clicked(int slot, int button, ClickType clickType, Player player) {
        // Key swaps can't move the bracelet out of its slot.
        if (clickType == ClickType.SWAP && button == braceletSlot) return;
        super.clicked(slot, button, clickType, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (!slot.hasItem() || !slot.mayPickup(player)) return ItemStack.EMPTY;
        ItemStack source = slot.getItem();
        ItemStack original = source.copy();
        if (index == 0) {
            if (!moveItemStackTo(source, 1, slots.size(), true)) return ItemStack.EMPTY;
        } else if (!(source.getItem() instanceof TransformationChipItem) || !moveItemStackTo(source, 0, 1, false)) return ItemStack.EMPTY;
        if (source.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        slot.onTake(player, source);
        return original;
    }
}
