package com.dralaro.gui;

import com.dralaro.blockentity.InputTerminalBlockEntity;
import com.dralaro.registry.ModBlocks;
import com.dralaro.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Menu for the input terminal: its 9 slots at indices 0-8, then the 36 player slots. Data layout:
 * density low half at 0, high half at 1, formed flag at 2.
 */
public class InputTerminalMenu extends AbstractContainerMenu {
    private static final int TERMINAL_SLOTS = 9;

    private final ContainerData data;
    private final ContainerLevelAccess levelAccess;

    public InputTerminalMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extraData) {
        // Client constructor. It reads the position the server wrote, and the local
        // SimpleContainerData receives the synced values.
        this(containerId, playerInventory, (InputTerminalBlockEntity) playerInventory.player.level().getBlockEntity(extraData.readBlockPos()), new SimpleContainerData(3));
    }

    public InputTerminalMenu(int containerId, Inventory playerInventory, InputTerminalBlockEntity blockEntity, ContainerData data) {
        super(ModMenus.INPUT_TERMINAL_MENU.get(), containerId);
        this.data = data;
        // Without a block entity the access points at the origin, so stillValid then checks that
        // position.
        this.levelAccess = ContainerLevelAccess.create(playerInventory.player.level(), blockEntity != null ? blockEntity.getBlockPos() : BlockPos.ZERO);
        checkContainerDataCount(data, 3);
        addDataSlots(data);

        // The terminal's own handler, so only blocks it accepts can be placed. Without a block
        // entity an empty handler keeps the slot count the same on both sides.
        ItemStackHandler inventory = blockEntity != null ? blockEntity.getInventory() : new ItemStackHandler(TERMINAL_SLOTS);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                this.addSlot(new SlotItemHandler(inventory, row * 3 + col, 62 + col * 18, 17 + row * 18));
            }
        }

        // Player main rows are inventory indices 9-35; the hotbar is 0-8 at y 142.
        for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++) this.addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; col++) this.addSlot(new Slot(playerInventory, col, 8 + col * 18, 142));
    }

    /**
     * Only a formed controller counts as connected; the block entity sends 0 for both a missing
     * and an unformed one.
     */
    public boolean isControllerConnected() { return data.get(2) == 1; }
    public long getDensityPoints() { return (data.get(0) & 0xFFFFL) | ((data.get(1) & 0xFFFFL) << 16); }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        if (index < TERMINAL_SLOTS) {
            // Terminal to player: reverse fill, so the hotbar end is tried first.
            if (!moveItemStackTo(stack, TERMINAL_SLOTS, slots.size(), true)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 0, TERMINAL_SLOTS, false)) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        slot.onTake(player, stack);
        return copy;
    }

    @Override public boolean stillValid(Player player) { return stillValid(this.levelAccess, player, ModBlocks.INPUT_TERMINAL.get()); }
}
