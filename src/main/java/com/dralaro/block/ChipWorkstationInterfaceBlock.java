/*
 * Block that links a chip workstation to an AE2 network. At placement, FACING is set from the
 * clicked face. Block entity creation goes through ChipWorkstationInterfaceBlockEntity.create, and
 * a ticker runs only on the server. When the block is truly replaced, the block entity drops the
 * result it is holding before the base removal runs.
 */
package com.dralaro.block;

import com.dralaro.blockentity.ChipWorkstationInterfaceBlockEntity;
import com.dralaro.registry.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

import org.jetbrains.annotations.Nullable;

/**
 * Connects a chip workstation to an AE2 network. FACING points at the workstation; LIT is set by
 * the block entity while the interface is online.
 */
public class ChipWorkstationInterfaceBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    public static final BooleanProperty LIT = BlockStateProperties.LIT;
    public static final MapCodec<ChipWorkstationInterfaceBlock> CODEC = simpleCodec(ChipWorkstationInterfaceBlock::new);

    public ChipWorkstationInterfaceBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New interfaces start facing north and unlit, until placement or the block entity change
        // them.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(LIT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be added here, or the default state above could not set them.
        builder.add(FACING, LIT);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    /**
     * Placed against the workstation, FACING points into the clicked block.
     */
    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The face that was clicked decides FACING; which way the player looks does not. For
        // example, clicking the east face of a workstation gives EAST, whose opposite WEST points
        // back into that block. Placing it against any other block points it at that block the
        // same way.
        return this.defaultBlockState().setValue(FACING, context.getClickedFace().getOpposite());
    }

    /**
     * create picks the AE2-backed block entity when AE2 is loaded.
     */
    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return ChipWorkstationInterfaceBlockEntity.create(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker. On the server, createTickerHelper returns null unless type
        // matches the interface's registered block entity type.
        return level.isClientSide ? null : createTickerHelper(type, ModBlockEntities.CHIP_WORKSTATION_INTERFACE.get(), ChipWorkstationInterfaceBlockEntity::serverTick);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Toggling LIT keeps the same block, so only a real removal drops the held result.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof ChipWorkstationInterfaceBlockEntity blockEntity) {
            // Runs before super.onRemove, which removes the block entity this call needs.
            blockEntity.dropPendingResult();
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
