/*
 * Abstract base for the logistics ports: it defines FACING plus the six side flags borrowed from
 * LogisticsPipeBlock and keeps them current, leaving the codec and block entity to subclasses.
 * Placement sets FACING from the clicked face and scans all six neighbours for pipes, and later
 * neighbour updates rewrite one flag at a time. The shape comes from LogisticsPortShape, which
 * receives the whole state.
 */
package com.dralaro.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Shared block for the two ends of the logistics network. FACING points at the container the port
 * serves; the six pipe properties show which other sides meet a logistics pipe. The pipes tell the
 * two ends apart by their class.
 */
public abstract class LogisticsPortBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    protected LogisticsPortBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // FACING defaults to NORTH and all pipe flags to false; placement replaces both.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH)
                .setValue(LogisticsPipeBlock.NORTH, false).setValue(LogisticsPipeBlock.EAST, false)
                .setValue(LogisticsPipeBlock.SOUTH, false).setValue(LogisticsPipeBlock.WEST, false)
                .setValue(LogisticsPipeBlock.UP, false).setValue(LogisticsPipeBlock.DOWN, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, LogisticsPipeBlock.NORTH, LogisticsPipeBlock.EAST, LogisticsPipeBlock.SOUTH,
                LogisticsPipeBlock.WEST, LogisticsPipeBlock.UP, LogisticsPipeBlock.DOWN);
    }

    /**
     * The port attaches to the face that was clicked, so FACING points into the clicked block.
     */
    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Clicking the top face of a chest gives the clicked face UP, so FACING becomes DOWN,
        // toward the chest.
        BlockState state = this.defaultBlockState().setValue(FACING, context.getClickedFace().getOpposite());
        for (Direction direction : Direction.values()) {
            BlockState neighbor = context.getLevel().getBlockState(context.getClickedPos().relative(direction));
            // Only pipes set a flag, not other ports or blocks; the side FACING points at is
            // scanned like any other.
            state = state.setValue(LogisticsPipeBlock.getPropertyForDirection(direction), neighbor.getBlock() instanceof LogisticsPipeBlock);
        }
        return state;
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Same pipe-only rule as at placement, applied to the one side that changed; updateShape
        // leaves FACING as it is.
        return state.setValue(LogisticsPipeBlock.getPropertyForDirection(direction), neighborState.getBlock() instanceof LogisticsPipeBlock);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return LogisticsPortShape.get(state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // Rendered as a normal baked model rather than BaseEntityBlock's invisible default.
        return RenderShape.MODEL;
    }
}
