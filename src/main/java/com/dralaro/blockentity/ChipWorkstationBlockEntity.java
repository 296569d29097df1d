/*
 * Stores up to 1,000,000 FE for a chip workstation, filled in two ways: through an insert-only
 * IEnergyStorage, or by converting redstone dust and redstone blocks placed in slot 0 of a 26-slot
 * item handler. Conversion runs inside the handler's change callback. serverTick re-inserts the
 * fuel stack each tick so that callback fires again while there is room. Energy leaves only
 * through the public extractEnergy method. The total and the inventory are saved to NBT, but only
 * the total goes to clients.
 */
package com.dralaro.blockentity;

import com.dralaro.gui.ChipWorkstationMenu;
import com.dralaro.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public class ChipWorkstationBlockEntity extends BlockEntity implements MenuProvider {
    public static final int MAX_ENERGY = 1_000_000;

    public static final int ENERGY_SLOT = 0;
    public static final int MATERIAL_START = 1;
    public static final int MATERIAL_END = 26;
    /**
     * The handler size equals MATERIAL_END, so indices run 0 to 25: slot 0 holds fuel and slots 1
     * to 25 hold materials, which makes MATERIAL_END an exclusive bound.
     */
    public static final int TOTAL_SLOTS = MATERIAL_END;

    private int energyFe = 0;
    /**
     * Blocks re-entry into onContentsChanged, because the setStackInSlot call made during
     * conversion fires that callback again.
     */
    private boolean converting = false;

    private final IEnergyStorage energyStorage = new IEnergyStorage() {
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            if (!this.canReceive() || maxReceive <= 0) return 0;
            // Accepts only the free headroom: with 999,500 stored, an offer of 2,000 takes 500.
            int accepted = Math.min(MAX_ENERGY - energyFe, maxReceive);

            if (!simulate && accepted > 0) {
                energyFe += accepted;
                setChanged();
            }

            return accepted;
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            // Outside callers can never pull energy; the block draws it through its own public
            // extractEnergy method.
            return 0;
        }

        @Override
        public int getEnergyStored() {
            return energyFe;
        }

        @Override
        public int getMaxEnergyStored() {
            return MAX_ENERGY;
        }

        @Override
        public boolean canExtract() {
            return false;
        }

        @Override
        public boolean canReceive() {
            return true;
        }
    };

    private final ItemStackHandler itemHandler = new ItemStackHandler(TOTAL_SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            if (slot == ENERGY_SLOT && !converting) {
                converting = true;
                try {
                    ItemStack stack = getStackInSlot(ENERGY_SLOT);
                    if (!stack.isEmpty()) {
                        int perItemFe = 0;
                        if (stack.is(Items.REDSTONE)) {
                            perItemFe = 2_000;
                        } else if (stack.is(Items.REDSTONE_BLOCK)) {
                            perItemFe = 18_000;
                        }

                        if (perItemFe > 0 && energyFe < MAX_ENERGY) {
                            int needed = MAX_ENERGY - energyFe;
                            // Uses as many whole items as fit into the free space, but at least
                            // one. With 990,000 stored, 10,000 is free, so redstone at 2,000 each
                            // uses 5 of a 64 stack and fills the buffer exactly.
                            int countToUse = Math.min(stack.getCount(), Math.max(1, needed / perItemFe));
                            // Catches the forced count of 1 when even a single item would
                            // overflow. A redstone block worth 18,000 against 10,000 free is left
                            // unconsumed.
                            if (energyFe + perItemFe <= MAX_ENERGY) {
                                energyFe += countToUse * perItemFe;
                                stack.shrink(countToUse);
                                // This write fires the change callback again; the converting flag
                                // makes that nested call only mark the entity dirty.
                                setStackInSlot(ENERGY_SLOT, stack.isEmpty() ? ItemStack.EMPTY : stack);
                            }
                        }
                    }
                } finally {
                    converting = false;
                }
            }

            setChanged();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            if (slot == ENERGY_SLOT) {
                return stack.is(Items.REDSTONE) || stack.is(Items.REDSTONE_BLOCK);
            }

            return true;
        }
    };

    public ChipWorkstationBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.CHIP_WORKSTATION.get(), pos, blockState);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, ChipWorkstationBlockEntity entity) {
        if (entity.energyFe < MAX_ENERGY) {
            ItemStack energyItem = entity.itemHandler.getStackInSlot(ENERGY_SLOT);
            if (!energyItem.isEmpty() && (energyItem.is(Items.REDSTONE) || energyItem.is(Items.REDSTONE_BLOCK))) {
                // Putting the same stack back triggers onContentsChanged, so fuel keeps converting
                // every tick while the buffer is below MAX_ENERGY, even if nothing else touched
                // the slot.
                entity.itemHandler.setStackInSlot(ENERGY_SLOT, energyItem);
            }
        }
    }

    public void extractEnergy(int amount) {
        // Clamps at zero, so asking for more than is stored empties the buffer.
        this.energyFe = Math.max(0, this.energyFe - amount);
        this.setChanged();
    }

    public void setEnergyLow(int low) {
        // Replaces only the lower 16 bits and keeps the upper half, so the two setters work in
        // either order. For example, high 0x000F and low 0x4240 give 0x000F4240, which is
        // 1,000,000.
        this.energyFe = (this.energyFe & 0xFFFF0000) | (low & 0xFFFF);
    }

    public void setEnergyHigh(int high) {
        this.energyFe = ((high & 0xFFFF) << 16) | (this.energyFe & 0x0000FFFF);
    }

    public IEnergyStorage getEnergyStorage() {
        return energyStorage;
    }

    public ItemStackHandler getItemHandler() {
        return itemHandler;
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.epoch.chip_workstation");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new ChipWorkstationMenu(containerId, playerInventory, this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Inventory", itemHandler.serializeNBT(registries));
        tag.putInt("EnergyFe", energyFe);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);

        if (tag.contains("Inventory")) {
            itemHandler.deserializeNBT(registries, tag.getCompound("Inventory"));
        }
        if (tag.contains("EnergyFe")) {
            // Loaded values are clamped to 0 through MAX_ENERGY; a missing key leaves the current
            // total unchanged.
            energyFe = Math.max(0, Math.min(MAX_ENERGY, tag.getInt("EnergyFe")));
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Clients receive only the energy total here; the inventory is not part of the update tag.
        tag.putInt("EnergyFe", energyFe);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
