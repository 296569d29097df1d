/*
 * Serves two machine screens from one menu class, with a flag choosing between the hydro generator
 * layout and the charging station layout. The buffer factories read the block position from the
 * open packet and build a menu with a fresh seven-entry data store and a new item handler. The
 * block-entity constructor passes the machine's live handler and data instead. Both paths meet in
 * the private constructor, which registers the data slots, adds a 3x3 charging grid only for the
 * charging station, and then the player's inventory. The getters and quickMoveStack depend on that
 * slot and data order.
 */
package com.dralaro.gui;

import com.dralaro.blockentity.ChargingStationBlockEntity;
import com.dralaro.blockentity.EarlyPowerBlockEntity;
import com.dralaro.blockentity.HydroGeneratorBlockEntity;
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
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public final class EarlyPowerMenu extends AbstractContainerMenu {
    private final boolean hydro;
    private final ContainerData data;
    private final ContainerLevelAccess access;

    public static EarlyPowerMenu hydro(int id, Inventory inv, RegistryFriendlyByteBuf buffer) {
        return new EarlyPowerMenu(id, inv, buffer.readBlockPos(), true);
    }

    public static EarlyPowerMenu charging(int id, Inventory inv, RegistryFriendlyByteBuf buffer) {
        return new EarlyPowerMenu(id, inv, buffer.readBlockPos(), false);
    }

    private EarlyPowerMenu(int id, Inventory inv, BlockPos pos, boolean hydro) {
        // The handler gets zero slots for hydro and nine for charging, matching what the block
        // entity would supply, so both constructors build the same slot list.
        this(id, inv, pos, hydro, new SimpleContainerData(7), new ItemStackHandler(hydro ? 0 : 9));
    }

    /**
     * Uses the block entity's own item handler, so changes in the grid slots act directly on the
     * machine's items.
     */
    public EarlyPowerMenu(int id, Inventory inv, EarlyPowerBlockEntity be, ContainerData data) {
        this(id, inv, be.getBlockPos(), be.isHydro(), data, be.getItemHandler());
    }

    private EarlyPowerMenu(int id, Inventory inv, BlockPos pos, boolean hydro, ContainerData data, ItemStackHandler items) {
        // The registered menu type follows the flag, so each factory yields a menu of its own
        // type.
        super(hydro ? ModMenus.HYDRO_GENERATOR_MENU.get() : ModMenus.CHARGING_STATION_MENU.get(), id);
        this.hydro = hydro;
        this.data = data;
        this.access = ContainerLevelAccess.create(inv.player.level(), pos);
        // Fails if the data has fewer than seven entries, which would make the getters read past
        // its end.
        checkContainerDataCount(data, 7);
        addDataSlots(data);
        if (!hydro) {
            // 3x3 grid of charging slots, one energy-receiving item each
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 3; col++) {
                    // Handler index is row * 3 + col, so slots 0 to 8 fill row by row; for
                    // example, row 1, col 2 is handler slot 5 at (172, 69).
                    addSlot(new SlotItemHandler(items, row * 3 + col, 136 + 18 * col, 51 + 18 * row) {
                        @Override
                        public boolean mayPlace(ItemStack stack) {
                            // getCapability gives null for items without energy storage; only
                            // items that can receive and have a positive capacity are allowed.
                            IEnergyStorage cap = stack.getCapability(Capabilities.EnergyStorage.ITEM);
                            return cap != null && cap.canReceive() && cap.getMaxEnergyStored() > 0;
                        }

                        // Caps each charging slot at one item.
                        @Override
                        public int getMaxStackSize() { return 1; }
                    });
                }
            }
        }
        // The player inventory origin moves down and right on the charging layout, to (23, 124)
        // instead of (8, 102), so it clears the grid.
        int x = hydro ? 8 : 23;
        int y = hydro ? 102 : 124;
        for (int row = 0; row < 3; row++) {
            // Main inventory indices 9 to 35 come first, then the hotbar, indices 0 to 8, at y +
            // 58.
            for (int col = 0; col < 9; col++) addSlot(new Slot(inv, col + row * 9 + 9, x + col * 18, y + row * 18));
        }
        for (int col = 0; col < 9; col++) addSlot(new Slot(inv, col, x + col * 18, y + 58));
    }

    public boolean isHydro() { return hydro; }
    // Values are split into 16-bit halves across data slots
    public int getEnergy() { return (data.get(0) & 0xffff) | ((data.get(1) & 0xffff) << 16); }
    /**
     * The high half comes from slot 6, not slot 3, so the rate's halves are not adjacent; for
     * example, slot 2 = 0x0010 and slot 6 = 0x0001 give 0x10010 = 65552. Masking each half with
     * 0xffff drops sign extension before the halves are combined.
     */
    public int getRate() { return (data.get(2) & 0xffff) | ((data.get(6) & 0xffff) << 16); }
    /**
     * Output and flow each come from a single slot, without recombining halves.
     */
    public int getOutput() { return data.get(3); }
    public int getFlow() { return data.get(4); }
    /**
     * Capacity is not synced; it is the constant of the block entity class matching the flag.
     */
    public int getCapacity() { return hydro ? HydroGeneratorBlockEntity.CAPACITY : ChargingStationBlockEntity.CAPACITY; }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        // The menu slot order is device slots (0 or 9), then 27 main inventory slots, then 9
        // hotbar slots.
        int deviceSlots = hydro ? 0 : 9;
        if (index < deviceSlots) {
            // From a device slot, the stack goes to the player slots, filling from the end, so the
            // hotbar is tried first.
            if (!moveItemStackTo(stack, deviceSlots, slots.size(), true)) return ItemStack.EMPTY;
        } else if (hydro || !moveItemStackTo(stack, 0, 9, false)) {
            // Below deviceSlots + 27 means a main inventory slot. For example, index 40 on the
            // charging station is a hotbar slot, so its stack goes to slots 9 to 35.
            if (index < deviceSlots + 27) {
                if (!moveItemStackTo(stack, deviceSlots + 27, slots.size(), false)) return ItemStack.EMPTY;
            } else if (!moveItemStackTo(stack, deviceSlots, deviceSlots + 27, false)) return ItemStack.EMPTY;
        }
        // An emptied source slot is cleared; a partly moved one is only marked changed.
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        slot.onTake(player, stack);
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        // Valid while the block at the stored position is still the matching device and the player
        // stays within reach.
        return stillValid(access, player, hydro ? ModBlocks.HYDRO_GENERATOR.get() : ModBlocks.CHARGING_STATION.get());
    }
}
