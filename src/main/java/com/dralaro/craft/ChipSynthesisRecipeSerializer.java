/*
 * Converts chip synthesis recipes to and from data files through CODEC and to and from network
 * buffers through STREAM_CODEC. Both paths write the category as its id string and rebuild the
 * recipe through the ChipSynthesisRecipe constructor, so decoded recipes get the same checks and
 * the same ingredient merging as recipes built any other way.
 */
package com.dralaro.craft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;

public class ChipSynthesisRecipeSerializer implements RecipeSerializer<ChipSynthesisRecipe> {
    /**
     * energy must be zero or more, and order defaults to 0 when absent; a category id that
     * RecipeCategory.byId does not match becomes CHIPS.
     */
    public static final MapCodec<ChipSynthesisRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.STRING.fieldOf("category").forGetter(recipe -> recipe.category().id()),
            ItemStack.CODEC.fieldOf("output").forGetter(ChipSynthesisRecipe::output),
            Codec.intRange(0, Integer.MAX_VALUE).fieldOf("energy").forGetter(ChipSynthesisRecipe::energyCost),
            Codec.INT.optionalFieldOf("order", 0).forGetter(ChipSynthesisRecipe::order),
            ChipSynthesisRecipe.SynthesisIngredient.CODEC.listOf().fieldOf("ingredients")
                    .forGetter(ChipSynthesisRecipe::ingredients)).apply(instance,
                    (category, output, energy, order, ingredients) -> new ChipSynthesisRecipe(
                            RecipeCategory.byId(category), output, energy, order, ingredients)));

    @Override
    public MapCodec<ChipSynthesisRecipe> codec() {
        return CODEC;
    }

    /**
     * The field order here is the wire layout, so both sides must use this same codec; energy is
     * not range-checked on read, which leaves that check to the constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ChipSynthesisRecipe> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8,
            recipe -> recipe.category().id(),
            ItemStack.STREAM_CODEC,
            ChipSynthesisRecipe::output,
            ByteBufCodecs.VAR_INT,
            ChipSynthesisRecipe::energyCost,
            ByteBufCodecs.VAR_INT,
            ChipSynthesisRecipe::order,
            ChipSynthesisRecipe.SynthesisIngredient.STREAM_CODEC.apply(ByteBufCodecs.list()),
            ChipSynthesisRecipe::ingredients,
            (category, output, energy, order, ingredients) -> new ChipSynthesisRecipe(
                    RecipeCategory.byId(category), output, energy, order, ingredients));

    @Override
    public StreamCodec<RegistryFriendlyByteBuf, ChipSynthesisRecipe> streamCodec() {
        return STREAM_CODEC;
    }
}
