/*
 * Defines the wireless energy transmitter block, whose FACING can be any of the six directions and
 * whose ACTIVE flag is a boolean. Placement aims FACING at the clicked face. The block creates a
 * WirelessEnergyTransmitterBlockEntity and ticks it only on the server.
 */
package com.dralaro.block;

import com.dralaro.blockentity.WirelessEnergyTransmitterBlockEntity;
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
 * FACING is the front face; the transmitter draws energy from the block behind it. ACTIVE is set
 * by the block entity while it is sending and drives the light level.
 */
public class WirelessEnergyTransmitterBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");
    public static final MapCodec<WirelessEnergyTransmitterBlock> CODEC = simpleCodec(WirelessEnergyTransmitterBlock::new);

    public WirelessEnergyTransmitterBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state faces up and is inactive. Placement overrides FACING, and ACTIVE
        // starts false.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.UP).setValue(ACTIVE, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, ACTIVE);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    /**
     * Placed against a machine, the front points away from it, so the machine is behind.
     */
    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The clicked face points from the clicked block toward the new one. For example, clicking
        // the east side of a machine gives FACING east, which leaves the machine on the west side,
        // behind the front.
        return this.defaultBlockState().setValue(FACING, context.getClickedFace());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WirelessEnergyTransmitterBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // There is no client ticker, so the client learns ACTIVE only through the synced block
        // state.
        return level.isClientSide ? null : createTickerHelper(type, ModBlockEntities.WIRELESS_ENERGY_TRANSMITTER.get(), WirelessEnergyTransmitterBlockEntity::serverTick);
    }
}
