/*
 * A plain block whose only state is the FORMED flag, defaulting to false so a newly placed frame
 * counts as unformed. It has no block entity or ticker, so anything that changes FORMED must write
 * the block state from outside this class.
 */
package com.dralaro.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Frame of the energy cube. FORMED is set by EnergyCubeControllerBlockEntity while the structure is
 * complete and drives the light level.
 */
public class EnergyCubeFrameBlock extends Block {

    public static final BooleanProperty FORMED = BooleanProperty.create("formed");
    public static final MapCodec<EnergyCubeFrameBlock> CODEC = simpleCodec(EnergyCubeFrameBlock::new);

    public EnergyCubeFrameBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // FORMED must get a value here because it is added in createBlockStateDefinition, and
        // placement uses this default state.
        this.registerDefaultState(this.stateDefinition.any().setValue(FORMED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FORMED);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }
}
