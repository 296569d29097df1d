/*
 * Defines a concrete EarlyPowerBlock whose hydro hook answers true. The CODEC rebuilds the block
 * from its block properties alone.
 */
package com.dralaro.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class HydroGeneratorBlock extends EarlyPowerBlock {

    public static final MapCodec<HydroGeneratorBlock> CODEC = simpleCodec(HydroGeneratorBlock::new);

    public HydroGeneratorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<HydroGeneratorBlock> codec() {
        return CODEC;
    }

    /**
     * This is the only behavioural difference from ChargingStationBlock, which returns false here.
     */
    @Override
    protected boolean hydro() {
        return true;
    }

}
