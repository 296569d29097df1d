package com.dralaro.block;

import com.dralaro.blockentity.EnergyCubeInputPortBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Base block of the energy cube that takes energy in. It does not tick: its block entity hands
 * whatever it receives straight to the controller.
 */
public class EnergyCubeInputPortBlock extends BaseEntityBlock {

    public static final MapCodec<EnergyCubeInputPortBlock> CODEC = simpleCodec(EnergyCubeInputPortBlock::new);

    public EnergyCubeInputPortBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new EnergyCubeInputPortBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }
}
