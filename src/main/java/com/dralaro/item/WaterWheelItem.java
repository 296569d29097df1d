/*
 * Fits a wheel onto a waterwheel shaft by setting the block's WHEEL property and using up one
 * item. Clicks on any other block, or on a shaft that already has a wheel, return PASS so other
 * handlers can act.
 */
package com.dralaro.item;

import com.dralaro.block.WaterwheelShaftBlock;
import com.dralaro.blockentity.WaterwheelNetwork;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class WaterWheelItem extends Item {

    public WaterWheelItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof WaterwheelShaftBlock) || state.getValue(WaterwheelShaftBlock.WHEEL)) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide) {
            // On the server only, this clears the network at this position before the block state
            // changes.
            WaterwheelNetwork.invalidateAt(level, pos);
            level.setBlock(pos, state.setValue(WaterwheelShaftBlock.WHEEL, true), Block.UPDATE_ALL);
            // consume with the player does not shrink the stack for creative-mode players.
            context.getItemInHand().consume(1, context.getPlayer());
        }
        // Returns SUCCESS on the client, which swings the arm, and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
