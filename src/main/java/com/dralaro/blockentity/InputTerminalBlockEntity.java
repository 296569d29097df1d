/*
 * Holds nine slots of block items and, on each server tick, feeds up to 64 of them into a black
 * hole controller found in the 3x3 area one block above. Each item adds density equal to its
 * block's destroy speed. consumeStoredMatter caps the intake by the limit and by the room left
 * under the controller's MAX_DENSITY, then passes the summed density to the controller in one
 * addDensity call. dataAccess looks the controller up on every read to expose its density and
 * formed state to the menu that createMenu builds. The inventory is saved under "Inventory", and
 * the same tag is sent to clients as update data.
 */
package com.dralaro.blockentity;

import com.dralaro.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

public class InputTerminalBlockEntity extends BlockEntity implements net.minecraft.world.MenuProvider {
    private final ItemStackHandler inventory = new ItemStackHandler(9) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Only accept blocks that have some destroy speed.
            // This prevents players from putting random items in it.
            if (stack.getItem() instanceof net.minecraft.world.item.BlockItem blockItem) {
                net.minecraft.world.level.block.Block block = blockItem.getBlock();
                // Unbreakable blocks report a negative destroy speed and instantly broken ones
                // report zero, so both are refused; consumeStoredMatter checks the same thing
                // again.
                return block.defaultBlockState().getDestroySpeed(null, null) > 0;
            }
            return false;
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Marks the outer block entity dirty so that inventory changes are saved.
            setChanged();
        }
    };

    protected final net.minecraft.world.inventory.ContainerData dataAccess = new net.minecraft.world.inventory.ContainerData() {
        @Override
        public int get(int index) {
            // The controller is searched for on every read, and every index reads 0 while none is
            // found.
            BlackHoleControllerBlockEntity controller = findController();
            if (controller == null) return 0;
            
            return switch (index) {
                // The density is split into two 16-bit halves because container data travels as
                // shorts. The MAX_DENSITY cap fits in these 32 bits.
                case 0 -> (int) (controller.getDensityPoints() & 0xFFFFL);
                // A density of 70,000 goes out as 4,464 in index 0 and 1 in index 1.
                case 1 -> (int) ((controller.getDensityPoints() >> 16) & 0xFFFFL);
                case 2 -> controller.isFormed() ? 1 : 0;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            // Terminal variables are server-calculated only
        }

        @Override
        public int getCount() {
            // Matches the three indices handled in get.
            return 3;
        }
    };

    public InputTerminalBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.INPUT_TERMINAL.get(), pos, blockState);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, InputTerminalBlockEntity be) {
        // Automatically consume everything in the internal inventory over time
        be.consumeStoredMatter(64, true);
    }

    /**
     * Returns how many items were taken; this is 0 when no formed controller is found or limit is
     * not positive. sync is passed through to addDensity.
     */
    public int consumeStoredMatter(int limit, boolean sync) {
        BlackHoleControllerBlockEntity controller = findController();
        if (controller == null || !controller.isFormed() || limit <= 0) {
            return 0;
        }

        int totalMatterConsumed = 0;
        long totalDensityAdded = 0;

        // Stops once limit items are taken; the remaining slots wait for a later call.
        for (int i = 0; i < inventory.getSlots() && totalMatterConsumed < limit; i++) {
            ItemStack stack = inventory.getStackInSlot(i);
            if (stack.isEmpty()) {
                continue;
            }

            if (stack.getItem() instanceof net.minecraft.world.item.BlockItem blockItem) {
                float hardness = blockItem.getBlock().defaultBlockState().getDestroySpeed(null, null);
                // The finiteness check keeps the division below meaningful.
                if (hardness <= 0.0F || !Float.isFinite(hardness)) {
                    continue;
                }
                // Space left below the MAX_DENSITY cap, counting density already gathered this call;
                // if negative, nothing more is taken.
                long availableDensity = BlackHoleControllerBlockEntity.MAX_DENSITY - controller.getDensityPoints() - totalDensityAdded;
                // Example: 100 density of room and hardness 3 allow 33 items; negative room gives
                // a negative amount, so the slot is left alone.
                int maxAffordableAmount = (int) Math.floor((double) availableDensity / hardness);
                int amountToConsume = Math.min(Math.min(stack.getCount(), limit - totalMatterConsumed), maxAffordableAmount);
                if (amountToConsume > 0) {
                    // Rounded up per slot: 3 items of hardness 1.5 add ceil(4.5) = 5.
                    totalDensityAdded += (long) Math.ceil((double) hardness * amountToConsume);
                    totalMatterConsumed += amountToConsume;
                    // The extraction triggers onContentsChanged, which marks the entity dirty.
                    inventory.extractItem(i, amountToConsume, false);
                }
            }
        }

        if (totalDensityAdded > 0) {
            // One addDensity call covers all slots, so the controller is updated and optionally
            // synced once per call.
            controller.addDensity(totalDensityAdded, sync);
        }

        return totalMatterConsumed;
    }

    public BlackHoleControllerBlockEntity findController() {
        // level is null until the block entity is placed in a world, so no controller can be
        // found.
        if (level == null) return null;
        // Check the 3x3 area directly above
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos checkPos = worldPosition.offset(dx, 1, dz);
                // If several controllers sit above, the first in scan order wins: the lowest dx
                // first, then the lowest dz.
                if (level.getBlockEntity(checkPos) instanceof BlackHoleControllerBlockEntity controller) {
                    return controller;
                }
            }
        }
        return null;
    }

    public ItemStackHandler getInventory() {
        return inventory;
    }

    public net.minecraft.world.inventory.ContainerData getDataAccess() {
        return dataAccess;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Inventory", inventory.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("Inventory")) {
            inventory.deserializeNBT(registries, tag.getCompound("Inventory"));
        }
    }

    @Override
    public net.minecraft.nbt.CompoundTag getUpdateTag(net.minecraft.core.HolderLookup.Provider registries) {
        CompoundTag tag = new net.minecraft.nbt.CompoundTag();
        // Reusing saveAdditional means clients receive the full inventory contents.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> getUpdatePacket() {
        // The packet carries the tag from getUpdateTag.
        return net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public net.minecraft.network.chat.Component getDisplayName() {
        return net.minecraft.network.chat.Component.translatable("gui.epoch.input_terminal");
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public net.minecraft.world.inventory.AbstractContainerMenu createMenu(int containerId, net.minecraft.world.entity.player.Inventory playerInventory, net.minecraft.world.entity.player.Player player) {
        // The menu gets the live dataAccess, so it reads the current controller values rather than
        // a copy taken on opening.
        return new com.dralaro.gui.InputTerminalMenu(containerId, playerInventory, this, dataAccess);
    }
}
