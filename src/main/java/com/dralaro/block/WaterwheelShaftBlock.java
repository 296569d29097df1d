package com.dralaro.block;

import com.dralaro.blockentity.WaterwheelNetwork;
import com.dralaro.blockentity.WaterwheelShaftBlockEntity;
import com.dralaro.registry.ModBlockEntities;
import com.dralaro.registry.ModItems;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Containers;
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
import net.minecraft.world.level.block.state.properties.EnumProperty;

import org.jetbrains.annotations.Nullable;

/**
 * A shaft segment of a waterwheel line. AXIS is X or Z and must match the line. WHEEL is set by
 * the Water Wheel item; the block has no use of its own, so the item's useOn runs.
 */
public class WaterwheelShaftBlock extends BaseEntityBlock {

    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.HORIZONTAL_AXIS;
    public static final BooleanProperty WHEEL = BooleanProperty.create("wheel");
    public static final MapCodec<WaterwheelShaftBlock> CODEC = simpleCodec(WaterwheelShaftBlock::new);

    public WaterwheelShaftBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(AXIS, Direction.Axis.X).setValue(WHEEL, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AXIS, WHEEL);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    /**
     * Clicking the side of a generator or shaft continues that line. Clicking a top or bottom face
     * lays the shaft along the way the player looks.
     */
    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction face = context.getClickedFace();
        Direction.Axis axis = face.getAxis().isHorizontal() ? face.getAxis() : context.getHorizontalDirection().getAxis();
        return this.defaultBlockState().setValue(AXIS, axis);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WaterwheelShaftBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    /**
     * The server samples the water; the client turns the wheel.
     */
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return level.isClientSide
                ? createTickerHelper(type, ModBlockEntities.WATERWHEEL_SHAFT.get(), WaterwheelShaftBlockEntity::clientTick)
                : createTickerHelper(type, ModBlockEntities.WATERWHEEL_SHAFT.get(), WaterwheelShaftBlockEntity::serverTick);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Attaching a wheel is a state change of the same block; the Water Wheel item already
        // invalidates for that.
        if (!oldState.is(state.getBlock())) {
            WaterwheelNetwork.invalidateAt(level, pos);
        }
    }

    /**
     * A shaft broken with a wheel on it gives the wheel back.
     */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.is(newState.getBlock())) {
            if (state.getValue(WHEEL)) {
                Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), ModItems.WATER_WHEEL.toStack());
            }
            WaterwheelNetwork.invalidateAt(level, pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
