package com.dralaro.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A plain block with no state and no block entity. Its hardness comes entirely from the
 * properties ModBlocks passes in.
 */
public class TestHardnessBlock extends Block {

    public static final MapCodec<TestHardnessBlock> CODEC = simpleCodec(TestHardnessBlock::new);

    public TestHardnessBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }
}
