/*
 * Connects an interface block to the chip workstation next to it, on the side its FACING property
 * points to. It also holds one pending result stack, which is saved with the block and can be
 * spilled into the world. On server levels, serverTick forwards to tickServer, which subclasses
 * override. In this base class each tick only switches the LIT property off.
 */
package com.dralaro.blockentity;

import com.dralaro.compat.ae2.Ae2ChipWorkstationInterface;
import com.dralaro.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;

/**
 * Base behavior for the Chip Workstation Interface when AE2 is absent. When AE2 is loaded,
 * {@link #create} returns the AE2-backed subclass instead.
 */
public class ChipWorkstationInterfaceBlockEntity extends BlockEntity {
    /**
     * A result stack held until dropPendingResult spills it; it is written to NBT only when
     * non-empty.
     */
    protected ItemStack pendingResult = ItemStack.EMPTY;

    protected ChipWorkstationInterfaceBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CHIP_WORKSTATION_INTERFACE.get(), pos, state);
    }

    public static ChipWorkstationInterfaceBlockEntity create(BlockPos pos, BlockState state) {
        if (ModList.get().isLoaded("ae2")) {
            return Ae2ChipWorkstationInterface.createAe2Interface(pos, state);
        }

        return new ChipWorkstationInterfaceBlockEntity(pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, ChipWorkstationInterfaceBlockEntity blockEntity) {
        if (level instanceof ServerLevel server) {
            blockEntity.tickServer(server);
        }
    }

    protected void tickServer(ServerLevel level) {
        // Without an override the interface always reports offline. setOnline writes the block
        // state only when LIT actually differs, so repeated ticks cause no updates.
        this.setOnline(level, false);
    }

    protected Direction attachedSide() {
        return this.getBlockState().getValue(BlockStateProperties.FACING);
    }

    @Nullable
    protected ChipWorkstationBlockEntity workstation() {
        BlockPos attached = this.worldPosition.relative(this.attachedSide());
        // Returns null when there is no level, the neighbour's chunk is not loaded, or the
        // neighbour is not a workstation. The chunk check runs first, so an unloaded chunk counts
        // as no workstation.
        if (this.level == null || !this.level.hasChunkAt(attached) || !(this.level.getBlockEntity(attached) instanceof ChipWorkstationBlockEntity chipWorkstation)) {
            return null;
        }

        return chipWorkstation;
    }

    protected void setOnline(ServerLevel level, boolean online) {
        BlockState state = this.getBlockState();
        if (state.getValue(BlockStateProperties.LIT) != online) {
            // These flags sync clients without neighbour shape updates.
            level.setBlock(this.worldPosition, state.setValue(BlockStateProperties.LIT, online), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
        }
    }

    public void dropPendingResult() {
        if (this.level != null && !this.pendingResult.isEmpty()) {
            Containers.dropItemStack(this.level, this.worldPosition.getX(), this.worldPosition.getY(), this.worldPosition.getZ(), this.pendingResult);
            // Cleared after dropping, so the same stack cannot be spilled twice.
            this.pendingResult = ItemStack.EMPTY;
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (!this.pendingResult.isEmpty()) {
            tag.put("PendingResult", this.pendingResult.save(registries));
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key yields an empty compound, which parses to ItemStack.EMPTY, so loading also
        // clears any earlier pending result.
        this.pendingResult = ItemStack.parseOptional(registries, tag.getCompound("PendingResult"));
    }
}
