/*
 * Defines a concrete EarlyPowerBlock whose hydro hook answers false. The CODEC rebuilds the block
 * from its block properties alone.
 */
package com.dralaro.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class ChargingStationBlock extends EarlyPowerBlock {

    public static final MapCodec<ChargingStationBlock> CODEC = simpleCodec(ChargingStationBlock::new);

    public ChargingStationBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<ChargingStationBlock> codec() {
        return CODEC;
    }

    /**
     * This is the only behavioural difference from HydroGeneratorBlock, which returns true here.
     */
    @Override
    protected boolean hydro() {
        return false;
    }

}
