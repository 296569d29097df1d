/*
 * Entity-less pipe block whose six boolean side flags record which neighbours it links to.
 * getStateForPlacement sets all six from the surrounding blocks, updateShape rewrites only the
 * side that changed, and both decide through connectsTo. getPropertyForDirection is the shared
 * mapping from a Direction to its flag, also used by the energy pipe and the ports, so the same
 * property objects serve all three block kinds.
 */
package com.dralaro.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Item pipe, used for both the plain and the high-speed pipe. Each side's property is true while
 * that neighbour is another logistics pipe or a logistics port. The pipe has no block entity; the
 * output port walks the connected sides to find input ports.
 */
public class LogisticsPipeBlock extends Block {

    public static final BooleanProperty NORTH = BlockStateProperties.NORTH;
    public static final BooleanProperty EAST = BlockStateProperties.EAST;
    public static final BooleanProperty SOUTH = BlockStateProperties.SOUTH;
    public static final BooleanProperty WEST = BlockStateProperties.WEST;
    public static final BooleanProperty UP = BlockStateProperties.UP;
    public static final BooleanProperty DOWN = BlockStateProperties.DOWN;
    public static final MapCodec<LogisticsPipeBlock> CODEC = simpleCodec(LogisticsPipeBlock::new);

    public LogisticsPipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // All six flags start false; placement overwrites them from the actual neighbours.
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(NORTH, false).setValue(EAST, false).setValue(SOUTH, false)
                .setValue(WEST, false).setValue(UP, false).setValue(DOWN, false));
    }

    /**
     * Maps each Direction to its side flag; for example, Direction.UP gives UP. The switch covers
     * all six enum values, so it needs no default branch.
     */
    public static BooleanProperty getPropertyForDirection(Direction direction) {
        return switch (direction) {
            case NORTH -> NORTH;
            case EAST -> EAST;
            case SOUTH -> SOUTH;
            case WEST -> WEST;
            case UP -> UP;
            case DOWN -> DOWN;
        };
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(NORTH, EAST, SOUTH, WEST, UP, DOWN);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    // 管道与相邻管道、物流端口相连
    private static boolean connectsTo(BlockState neighbor) {
        // instanceof also matches subclasses, so both concrete port classes and any block built on
        // this pipe class qualify.
        return neighbor.getBlock() instanceof LogisticsPipeBlock || neighbor.getBlock() instanceof LogisticsPortBlock;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = this.defaultBlockState();
        // Neighbours are read from the level at placement time: a pipe set with a port to the west
        // and a pipe above starts with WEST and UP true.
        for (Direction direction : Direction.values()) {
            BlockState neighbor = context.getLevel().getBlockState(context.getClickedPos().relative(direction));
            state = state.setValue(getPropertyForDirection(direction), connectsTo(neighbor));
        }
        return state;
    }

    /**
     * Only the side that changed is recomputed.
     */
    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // neighborState is the new state in that direction, so breaking an adjacent pipe turns
        // this side false.
        return state.setValue(getPropertyForDirection(direction), connectsTo(neighborState));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return PipeShapes.get(state);
    }
}
