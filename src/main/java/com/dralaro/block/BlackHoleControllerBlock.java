/*
 * Controller block of the black hole structure. Its state carries a FORMED flag, and it creates
 * the controller block entity and gives it a ticker on each side. On the server, an empty-hand use
 * opens the controller's menu with the position attached. When the block is truly replaced, it
 * asks the block entity to disassemble the structure before the base removal runs. Clicks with a
 * block item are skipped so the item can place its block.
 */
package com.dralaro.block;

import com.dralaro.blockentity.BlackHoleControllerBlockEntity;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Core of the black hole generator. FORMED is its own property, separate from the frame's.
 * Right-click opens the generator's menu.
 */
public class BlackHoleControllerBlock extends BaseEntityBlock {

    /**
     * A property object of its own, separate from the frame's FORMED even though both are named
     * "formed".
     */
    public static final BooleanProperty FORMED = BooleanProperty.create("formed");
    /**
     * The codec rebuilds the block from its properties alone. FORMED lives in the block state, not
     * in the codec.
     */
    public static final MapCodec<BlackHoleControllerBlock> CODEC = simpleCodec(BlackHoleControllerBlock::new);

    public BlackHoleControllerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state is unformed. This relies on createBlockStateDefinition having added
        // FORMED when the base constructor built stateDefinition.
        this.registerDefaultState(this.stateDefinition.any().setValue(FORMED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FORMED);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BlackHoleControllerBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The controller ticks on both sides: clientTick on the client and serverTick on the
        // server. createTickerHelper gives back null when type is not the controller's type, so a
        // mismatched block entity is not ticked.
        return level.isClientSide
                ? createTickerHelper(type, ModBlockEntities.BLACK_HOLE_CONTROLLER.get(), BlackHoleControllerBlockEntity::clientTick)
                : createTickerHelper(type, ModBlockEntities.BLACK_HOLE_CONTROLLER.get(), BlackHoleControllerBlockEntity::serverTick);
    }

    /**
     * 手持方块物品时跳过方块交互（以便正常放置方块）。
     */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        if (stack.getItem() instanceof BlockItem) {
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // BlackHoleControllerMenu's client constructor reads this position.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof BlackHoleControllerBlockEntity controller) {
            // The controller is the menu provider, and the writer appends the position to the
            // menu-opening data sent to the client.
            player.openMenu(controller, buf -> buf.writeBlockPos(pos));
        }
        // Both sides report success. On the client this returns SUCCESS, and on the server
        // CONSUME.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /**
     * Breaking the controller unforms the structure. Its own FORMED changes keep the same block and are
     * skipped.
     */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // state.is(newState.getBlock()) holds when only FORMED flips, for example from false to
        // true, so the structure is left alone. The block entity is still readable here because it
        // is removed later, in super.onRemove.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof BlackHoleControllerBlockEntity controller) {
            controller.disassembleMultiblock();
        }
        // Runs last, because the base removal removes the block entity that the check above reads.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
