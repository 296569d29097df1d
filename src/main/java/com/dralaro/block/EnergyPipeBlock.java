/*
 * Energy cable block that keeps one boolean per side plus LIT in its state and owns an
 * EnergyPipeBlockEntity. Side flags are computed for every direction at placement and then updated
 * one side at a time in updateShape, both through connectsTo. Network bookkeeping sits in the
 * block entity: neighborChanged asks it to refresh, onRemove asks it to tear the network down, and
 * the server ticker drives it. Side properties are looked up through
 * LogisticsPipeBlock.getPropertyForDirection, which works because both classes take them from
 * BlockStateProperties.
 */
package com.dralaro.block;

import com.dralaro.blockentity.EnergyPipeBlockEntity;
import com.dralaro.registry.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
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
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.jetbrains.annotations.Nullable;

/**
 * Energy cable. A side connects to another energy pipe or to any block that offers an energy
 * capability on the facing side. LIT is driven by the block entity while the network holds or
 * moves energy. The six sides use the same properties as the logistics pipe, so both share
 * PipeShapes.
 */
public class EnergyPipeBlock extends BaseEntityBlock {

    public static final BooleanProperty LIT = BlockStateProperties.LIT;
    public static final BooleanProperty NORTH = BlockStateProperties.NORTH;
    public static final BooleanProperty EAST = BlockStateProperties.EAST;
    public static final BooleanProperty SOUTH = BlockStateProperties.SOUTH;
    public static final BooleanProperty WEST = BlockStateProperties.WEST;
    public static final BooleanProperty UP = BlockStateProperties.UP;
    public static final BooleanProperty DOWN = BlockStateProperties.DOWN;
    public static final MapCodec<EnergyPipeBlock> CODEC = simpleCodec(EnergyPipeBlock::new);

    public EnergyPipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Every property must get a value here; a fresh pipe starts unlit and unconnected until
        // getStateForPlacement fills in the sides.
        this.registerDefaultState(this.stateDefinition.any().setValue(LIT, false)
                .setValue(NORTH, false).setValue(EAST, false).setValue(SOUTH, false)
                .setValue(WEST, false).setValue(UP, false).setValue(DOWN, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Each property used in setValue must be registered here, or setValue throws at runtime.
        builder.add(LIT, NORTH, EAST, SOUTH, WEST, UP, DOWN);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    /**
     * Capabilities are only looked up on a real level; any other accessor connects to pipes only.
     */
    private static boolean connectsTo(LevelAccessor level, BlockPos neighborPos, BlockState neighbor, Direction direction) {
        // A neighbouring energy pipe connects on any side without a capability lookup.
        if (neighbor.getBlock() instanceof EnergyPipeBlock) return true;
        // The capability is queried on the neighbour's face that looks back at this pipe: for
        // direction EAST, the block one step east is asked about its WEST side.
        return level instanceof Level realLevel
                && realLevel.getCapability(Capabilities.EnergyStorage.BLOCK, neighborPos, direction.getOpposite()) != null;
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = this.defaultBlockState();
        // All six directions are checked, so a pipe placed with another pipe to the north and a
        // block offering energy on its north face to the south starts with NORTH and SOUTH true.
        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = context.getClickedPos().relative(direction);
            state = state.setValue(LogisticsPipeBlock.getPropertyForDirection(direction),
                    connectsTo(context.getLevel(), neighborPos, context.getLevel().getBlockState(neighborPos), direction));
        }
        return state;
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only the side facing the changed neighbour is recomputed; the other five flags keep
        // their values.
        return state.setValue(LogisticsPipeBlock.getPropertyForDirection(direction), connectsTo(level, neighborPos, neighborState, direction));
    }

    /**
     * Any neighbour change drops the cached network, so it is rebuilt with fresh consumers.
     */
    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        // The block entity is notified only on the server side.
        super.neighborChanged(state, level, pos, neighborBlock, neighborPos, movedByPiston);
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof EnergyPipeBlockEntity pipe) {
            pipe.onNeighborChanged();
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Toggling LIT keeps the same block, so only a real removal splits the network.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof EnergyPipeBlockEntity pipe) {
            pipe.destroyNetwork();
        }
        // The block entity is looked up before super.onRemove, which removes it once the block
        // changes.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The shape is derived from the whole state, so it follows the six side flags.
        return PipeShapes.get(state);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new EnergyPipeBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Server-only ticker; null for any block entity type other than ENERGY_PIPE.
        return level.isClientSide ? null : createTickerHelper(type, ModBlockEntities.ENERGY_PIPE.get(), EnergyPipeBlockEntity::serverTick);
    }
}
