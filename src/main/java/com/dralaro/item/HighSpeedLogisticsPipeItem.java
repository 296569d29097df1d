package com.dralaro.item;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Block item of the high-speed logistics pipe. The block is a plain LogisticsPipeBlock; only its
 * registry entry tells it apart.
 */
public final class HighSpeedLogisticsPipeItem extends BlockItem {

    public HighSpeedLogisticsPipeItem(Block block, Item.Properties properties) {
        super(block, properties);
    }
}
