package com.dralaro.item;

import com.dralaro.registry.ModItems;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;

/**
 * Tool tier of the industrial alloy tools: mines what netherite mines, and enchants like the
 * alloy armour.
 */
public enum IndustrialAlloyTier implements Tier {
    INSTANCE;

    @Override public int getUses() { return 2200; }
    @Override public float getSpeed() { return 10.0F; }
    @Override public float getAttackDamageBonus() { return 4.5F; }
    @Override public TagKey<Block> getIncorrectBlocksForDrops() { return BlockTags.INCORRECT_FOR_NETHERITE_TOOL; }
    @Override public int getEnchantmentValue() { return 16; }
    @Override public Ingredient getRepairIngredient() { return Ingredient.of(ModItems.INDUSTRIAL_ALLOY.get()); }
}
