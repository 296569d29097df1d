/*
 * Frame block of the black hole structure, with one FORMED boolean in its state that defaults to
 * false and a codec that rebuilds the block from its properties.
 */
package com.dralaro.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Frame of the black hole generator. FORMED is set by BlackHoleControllerBlockEntity while the
 * structure is complete.
 */
public class BlackHoleFrameBlock extends Block {

    /**
     * A separate property object from the controller's FORMED, although both use the name
     * "formed".
     */
    public static final BooleanProperty FORMED = BooleanProperty.create("formed");
    public static final MapCodec<BlackHoleFrameBlock> CODEC = simpleCodec(BlackHoleFrameBlock::new);

    public BlackHoleFrameBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state is unformed until something sets FORMED on the placed frame.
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
