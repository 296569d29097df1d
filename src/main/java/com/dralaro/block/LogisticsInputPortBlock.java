/*
 * Concrete input-side port: all state, placement and shape logic comes from LogisticsPortBlock,
 * and this class only supplies its codec and a LogisticsInputPortBlockEntity. It registers no
 * ticker, so the level does not tick that block entity.
 */
package com.dralaro.block;

import com.dralaro.blockentity.LogisticsInputPortBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Receiving end of the logistics network. FACING points at the container that receives the items.
 */
public class LogisticsInputPortBlock extends LogisticsPortBlock {

    public static final MapCodec<LogisticsInputPortBlock> CODEC = simpleCodec(LogisticsInputPortBlock::new);

    public LogisticsInputPortBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LogisticsInputPortBlockEntity(pos, state);
    }
}
