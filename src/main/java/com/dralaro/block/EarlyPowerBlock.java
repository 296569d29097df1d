package com.dralaro.block;

import com.dralaro.blockentity.ChargingStationBlockEntity;
import com.dralaro.blockentity.EarlyPowerBlockEntity;
import com.dralaro.blockentity.HydroGeneratorBlockEntity;
import com.dralaro.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Containers;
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
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Shared block for the hydro generator and the charging station. hydro() picks the block entity,
 * the tickers and the placement. FACING is horizontal; on the hydro generator it points at the
 * intake, where the wheel is drawn.
 */
public abstract class EarlyPowerBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    protected EarlyPowerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    /**
     * True for the hydro generator, false for the charging station.
     */
    protected abstract boolean hydro();

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    /**
     * The hydro generator's intake faces the way the player looks, so a block set on the bank
     * points its wheel into the water in front. The charging station faces the player.
     */
    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction looking = context.getHorizontalDirection();
        return this.defaultBlockState().setValue(FACING, hydro() ? looking : looking.getOpposite());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return hydro() ? new HydroGeneratorBlockEntity(pos, state) : new ChargingStationBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    /**
     * Both machines work on the server. Only the hydro generator ticks on the client, to turn its
     * wheel.
     */
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide) {
            return hydro() ? createTickerHelper(type, ModBlockEntities.HYDRO_GENERATOR.get(), HydroGeneratorBlockEntity::clientTick) : null;
        }
        return hydro()
                ? createTickerHelper(type, ModBlockEntities.HYDRO_GENERATOR.get(), HydroGeneratorBlockEntity::serverTick)
                : createTickerHelper(type, ModBlockEntities.CHARGING_STATION.get(), ChargingStationBlockEntity::serverTick);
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

    /**
     * Opens the machine's menu. The position written here is what EarlyPowerMenu's client
     * factories read.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof EarlyPowerBlockEntity machine) {
            player.openMenu(machine, buf -> buf.writeBlockPos(pos));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /**
     * Drops the charging station's items. The hydro generator's handler has no slots, so nothing
     * drops for it.
     */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Only a real removal drops the items, not a state change of the same block.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof EarlyPowerBlockEntity machine) {
            ItemStackHandler items = machine.getItemHandler();
            for (int i = 0; i < items.getSlots(); i++) {
                Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), items.getStackInSlot(i));
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
