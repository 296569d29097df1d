/*
 * Block entity that only records where a port points: the FACING value of its block state gives
 * the attached side, and getContainerPos returns the block one step that way. Both values are read
 * from the current block state on every call.
 */
package com.dralaro.blockentity;

import com.dralaro.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class LogisticsInputPortBlockEntity extends BlockEntity {
    public LogisticsInputPortBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.LOGISTICS_INPUT_PORT.get(), pos, blockState);
    }

    public Direction getAttachedDirection() {
        // The block's state must carry the FACING property, or getValue throws.
        return getBlockState().getValue(BlockStateProperties.FACING);
    }

    public BlockPos getContainerPos() {
        return worldPosition.relative(getAttachedDirection());
    }
}
