/*
 * Wires the cube's output port into the world: each placed block gets an
 * EnergyCubeOutputPortBlockEntity, that entity's serverTick is hooked into level ticking, and the
 * block renders as an ordinary baked model. The behaviour itself lives in the block entity; the
 * block only handles creation and ticking.
 */
package com.dralaro.block;

import com.dralaro.blockentity.EnergyCubeOutputPortBlockEntity;
import com.dralaro.registry.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Base block of the energy cube that gives energy out. Its block entity pushes to neighbours on
 * the server tick.
 */
public class EnergyCubeOutputPortBlock extends BaseEntityBlock {

    public static final MapCodec<EnergyCubeOutputPortBlock> CODEC = simpleCodec(EnergyCubeOutputPortBlock::new);

    public EnergyCubeOutputPortBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new EnergyCubeOutputPortBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker, so serverTick runs only on the logical server. createTickerHelper
        // returns null when the requested type is not ENERGY_CUBE_OUTPUT_PORT, which keeps the
        // method reference away from other entity types.
        return level.isClientSide ? null : createTickerHelper(type, ModBlockEntities.ENERGY_CUBE_OUTPUT_PORT.get(), EnergyCubeOutputPortBlockEntity::serverTick);
    }
}
