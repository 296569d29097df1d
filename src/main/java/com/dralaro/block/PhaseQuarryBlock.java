/*
 * Quarry block with a LIT flag and a PhaseQuarryBlockEntity that does its work on the server tick.
 * The block handles three interactions: a held block item skips the block's use so it can be
 * placed, any other right-click opens the block entity's menu on the server, and replacement by a
 * different block asks the block entity to drop its contents. LIT starts false and is never
 * changed in this class.
 */
package com.dralaro.block;

import com.dralaro.blockentity.PhaseQuarryBlockEntity;
import com.dralaro.registry.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * LIT is set by the block entity while it mines. Right-click opens the quarry's 27 output slots
 * as a plain chest menu.
 */
public class PhaseQuarryBlock extends BaseEntityBlock {

    public static final BooleanProperty LIT = BlockStateProperties.LIT;
    public static final MapCodec<PhaseQuarryBlock> CODEC = simpleCodec(PhaseQuarryBlock::new);

    public PhaseQuarryBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(LIT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LIT);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PhaseQuarryBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No client ticker; the quarry's work runs only on the server.
        return level.isClientSide ? null : createTickerHelper(type, ModBlockEntities.PHASE_QUARRY.get(), PhaseQuarryBlockEntity::serverTick);
    }

    /**
     * 手持方块物品时跳过方块交互（以便正常放置方块）。
     */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // SKIP means useWithoutItem is not called, so the menu stays closed while a block item is
        // held.
        if (stack.getItem() instanceof BlockItem) {
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        }
        // Any other stack, including an empty hand, continues to useWithoutItem.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The chest menu is a vanilla type, so no extra data is written.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof PhaseQuarryBlockEntity quarry) {
            // Only the server opens the menu, with the block entity acting as the menu provider.
            player.openMenu(quarry);
        }
        // SUCCESS on the client and CONSUME on the server, so both sides treat the click as
        // handled.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Toggling LIT keeps the same block, so only a real removal drops the contents.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof PhaseQuarryBlockEntity quarry) {
            // dropContents runs before super.onRemove removes the block entity it belongs to.
            quarry.dropContents(level);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
