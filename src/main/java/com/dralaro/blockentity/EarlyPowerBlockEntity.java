/*
 * Shared base for two energy blocks, chosen by the hydro flag. The hydro generator only gives
 * energy out, at most 256 FE per extraction, and has no item slots. The charging station only
 * takes energy in and has nine single-item slots for chargeable items. Both expose one
 * IEnergyStorage clamped to the capacity passed by the subclass. A seven-entry ContainerData
 * publishes energy, rate, output, flow and direction to the menu, and sync pushes energy, flow and
 * direction to clients.
 */
package com.dralaro.blockentity;

import com.dralaro.gui.EarlyPowerMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.ItemStackHandler;

public abstract class EarlyPowerBlockEntity extends BlockEntity implements MenuProvider {
    protected int energy;
    protected int rate;
    protected int output;
    protected int flow;
    /**
     * Loading normalises any negative direction to -1 and anything else to 1.
     */
    protected int direction = 1;

    private final int capacity;
    private final boolean hydro;
    private final ItemStackHandler items;

    private final IEnergyStorage storage = new IEnergyStorage() {
        @Override
        public int receiveEnergy(int request, boolean simulate) {
            if (!canReceive() || request <= 0) return 0;
            int accepted = Math.min(request, capacity - energy);
            if (!simulate && accepted > 0) {
                energy += accepted;
                setChanged();
            }
            return accepted;
        }

        @Override
        public int extractEnergy(int request, boolean simulate) {
            if (!canExtract() || request <= 0) return 0;
            // Each call gives at most 256 FE and never more than is stored: a request for 1,000
            // with 100 stored returns 100.
            int extracted = Math.min(Math.min(request, 256), energy);
            if (!simulate && extracted > 0) {
                energy -= extracted;
                setChanged();
            }
            return extracted;
        }

        @Override
        public int getEnergyStored() {
            return energy;
        }

        @Override
        public int getMaxEnergyStored() {
            return capacity;
        }

        @Override
        public boolean canReceive() {
            return !hydro;
        }

        @Override
        public boolean canExtract() {
            return hydro;
        }
    };

    public final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                // Energy and rate are split into 16-bit halves because container data is synced to
                // clients as shorts; the full value is high << 16 | low. For example, energy
                // 100,000 (0x186A0) sends 0x86A0 at index 0 and 1 at index 1.
                case 0 -> energy & 0xFFFF;
                case 1 -> energy >>> 16;
                case 2 -> rate & 0xFFFF;
                case 3 -> output;
                case 4 -> flow;
                case 5 -> direction;
                // The upper half of rate sits at index 6, after the other entries, not beside its
                // lower half at index 2.
                case 6 -> rate >>> 16;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
        }

        @Override
        public int getCount() {
            return 7;
        }
    };

    protected EarlyPowerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int capacity, boolean hydro) {
        super(type, pos, state);
        this.capacity = capacity;
        this.hydro = hydro;
        // The hydro variant gets a zero-slot handler, so it has no inventory and saveAdditional
        // skips writing one.
        items = new ItemStackHandler(hydro ? 0 : 9) {
            @Override
            public int getSlotLimit(int slot) {
                return 1;
            }

            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                IEnergyStorage storage = stack.getCapability(Capabilities.EnergyStorage.ITEM);
                // Accepts only items whose energy capability can receive and has nonzero capacity.
                return storage != null && storage.canReceive() && storage.getMaxEnergyStored() > 0;
            }

            @Override
            protected void onContentsChanged(int slot) {
                setChanged();
            }
        };
    }

    public IEnergyStorage getEnergyStorage() {
        return storage;
    }

    public ItemStackHandler getItemHandler() {
        return items;
    }

    public int getRate() {
        return rate;
    }

    public int getFlow() {
        return flow;
    }

    public boolean isHydro() {
        return hydro;
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.epoch." + (hydro ? "hydro_generator" : "charging_station"));
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new EarlyPowerMenu(id, inv, this, data);
    }

    protected void sync() {
        // Resending the unchanged state makes the server push the block entity packet built from
        // getUpdateTag to clients.
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        tag.putInt("EnergyFe", energy);
        if (!hydro) tag.put("Inventory", items.serializeNBT(provider));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        if (tag.contains("EnergyFe")) energy = Math.max(0, Math.min(capacity, tag.getInt("EnergyFe")));
        if (tag.contains("Inventory")) items.deserializeNBT(provider, tag.getCompound("Inventory"));
        // Flow and Direction are written by getUpdateTag, so on the client this branch applies
        // synced values; flow is clamped to 0 through 2000.
        if (tag.contains("Flow")) {
            flow = Math.max(0, Math.min(2000, tag.getInt("Flow")));
            direction = tag.getInt("Direction") < 0 ? -1 : 1;
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
        // Starts from a fresh tag rather than super's, so clients get only energy, flow and
        // direction, not the inventory.
        CompoundTag tag = new CompoundTag();
        tag.putInt("EnergyFe", energy);
        tag.putInt("Flow", flow);
        tag.putInt("Direction", direction);
        return tag;
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
