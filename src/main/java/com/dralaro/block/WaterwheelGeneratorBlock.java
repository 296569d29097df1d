/*
 * Defines the generator block at one end of a waterwheel line. It stores a horizontal FACING,
 * creates a WaterwheelGeneratorBlockEntity and ticks it only on the server. An empty-handed click
 * opens the generator's menu and sends its position to the client. Placing or removing the block,
 * but not a state change of the same block, calls WaterwheelNetwork.invalidateAt, so nearby
 * generators rebuild their networks.
 */
package com.dralaro.block;

import com.dralaro.blockentity.WaterwheelGeneratorBlockEntity;
import com.dralaro.blockentity.WaterwheelNetwork;
import com.dralaro.registry.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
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
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * One end of a waterwheel line. FACING points along the line toward the shafts; the generator at
 * the far end must face back toward this one.
 */
public class WaterwheelGeneratorBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final MapCodec<WaterwheelGeneratorBlock> CODEC = simpleCodec(WaterwheelGeneratorBlock::new);

    public WaterwheelGeneratorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // NORTH is only the base state; getStateForPlacement replaces FACING when a player places
        // the block.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING must be added here, or setValue(FACING, ...) in the constructor and in placement
        // would fail.
        builder.add(FACING);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    /**
     * Faces the player. Standing on the line beyond its last shaft and looking outward, the player
     * places the end generator facing back along the shafts.
     */
    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // getHorizontalDirection is where the player looks, so its opposite points back at them.
        // For example, a player looking east places a generator with FACING west.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WaterwheelGeneratorBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker, so serverTick runs only on the server. createTickerHelper
        // returns a ticker only when type is the registered generator type.
        return level.isClientSide ? null : createTickerHelper(type, ModBlockEntities.WATERWHEEL_GENERATOR.get(), WaterwheelGeneratorBlockEntity::serverTick);
    }

    /**
     * 手持方块物品时跳过方块交互（以便正常放置方块）。
     */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        if (stack.getItem() instanceof BlockItem) {
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        }
        // Any other item, or an empty hand, falls through to useWithoutItem, which opens the menu.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // WaterwheelGeneratorMenu's client constructor reads this position.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof WaterwheelGeneratorBlockEntity generator) {
            // The menu is opened only on the server, and only when a generator block entity exists
            // at pos.
            player.openMenu(generator, buf -> buf.writeBlockPos(pos));
        }
        // Returns success on both sides, so the client swings the arm without opening anything
        // itself.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /**
     * A new generator makes the nearest generators along the line search again, so a closed line
     * forms at once.
     */
    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Skips state-only changes of this block, such as a new FACING, which leave the line's
        // membership unchanged.
        if (!oldState.is(state.getBlock())) {
            WaterwheelNetwork.invalidateAt(level, pos);
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Runs before super removes the block entity, so this generator's own network is dropped
        // too.
        if (!state.is(newState.getBlock())) {
            // As in onPlace, a change to another state of the same block does not invalidate the
            // network.
            WaterwheelNetwork.invalidateAt(level, pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
