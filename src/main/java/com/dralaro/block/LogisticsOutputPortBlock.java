/*
 * Concrete sending-side port: state, placement and shape come from LogisticsPortBlock, and this
 * class adds its own codec, a LogisticsOutputPortBlockEntity and a server-only ticker for it. Of
 * the two port kinds, this is the one whose block entity is ticked.
 */
package com.dralaro.block;

import com.dralaro.blockentity.LogisticsOutputPortBlockEntity;
import com.dralaro.registry.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Sending end of the logistics network. FACING points at the container the items are pulled from.
 * The block entity moves the items on the server tick.
 */
public class LogisticsOutputPortBlock extends LogisticsPortBlock {

    public static final MapCodec<LogisticsOutputPortBlock> CODEC = simpleCodec(LogisticsOutputPortBlock::new);

    public LogisticsOutputPortBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LogisticsOutputPortBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Null on the client; createTickerHelper also yields null for any entity type other than
        // LOGISTICS_OUTPUT_PORT.
        return level.isClientSide ? null : createTickerHelper(type, ModBlockEntities.LOGISTICS_OUTPUT_PORT.get(), LogisticsOutputPortBlockEntity::serverTick);
    }
}
