/*
 * Block for the chip workstation. It creates the workstation block entity, which ticks only on the
 * server. On the server, an empty-hand use opens its menu with the block position attached. When
 * the block is truly replaced, the block drops every stack in the block entity's item handler
 * before the base removal runs. Clicks with a block item are skipped so the item places its block
 * instead of opening the menu.
 */
package com.dralaro.block;

import com.dralaro.blockentity.ChipWorkstationBlockEntity;
import com.dralaro.registry.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Right-click opens the synthesis screen. The block entity turns redstone in its energy slot into
 * FE on the server tick.
 */
public class ChipWorkstationBlock extends BaseEntityBlock {

    public static final MapCodec<ChipWorkstationBlock> CODEC = simpleCodec(ChipWorkstationBlock::new);

    /**
     * With no extra state properties, the block has a single default state.
     */
    public ChipWorkstationBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ChipWorkstationBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker at all. On the server, createTickerHelper returns null unless
        // type is the workstation's type.
        return level.isClientSide ? null : createTickerHelper(type, ModBlockEntities.CHIP_WORKSTATION.get(), ChipWorkstationBlockEntity::serverTick);
    }

    /**
     * 手持方块物品时跳过方块交互（以便正常放置方块）。
     */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // Any BlockItem skips the block's own use so its placement can run. Other items, and an
        // empty hand, fall through to useWithoutItem.
        if (stack.getItem() instanceof BlockItem) {
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // ChipWorkstationMenu's client constructor reads this position.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof ChipWorkstationBlockEntity workstation) {
            // The workstation block entity is the menu provider. The appended position travels
            // with the menu-opening data.
            player.openMenu(workstation, buf -> buf.writeBlockPos(pos));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /**
     * Drops the energy slot and all material slots.
     */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Only a change to a different block drops items. A state change that keeps this block
        // leaves the handler untouched. The block entity can still be read because super.onRemove
        // runs afterwards.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof ChipWorkstationBlockEntity workstation) {
            ItemStackHandler items = workstation.getItemHandler();
            for (int i = 0; i < items.getSlots(); i++) {
                // Stacks drop at the block's position. Containers.dropItemStack spawns nothing for
                // an empty stack, so empty slots add no entities.
                Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), items.getStackInSlot(i));
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
