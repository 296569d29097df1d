/*
 * Holds one chip synthesis recipe: a category, an output stack, an energy cost, a sort order and a
 * list of item-and-count ingredients. The constructor checks these values and merges repeated
 * ingredient items, so every instance, whether decoded from data or from the network, carries at
 * most one entry per item. JEI reads it through the plain accessors, while the recipe interface
 * methods route serialization to the registered serializer and type.
 */
package com.dralaro.craft;

import com.dralaro.registry.ModRecipes;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public class ChipSynthesisRecipe implements Recipe<RecipeInput> {
    private final RecipeCategory category;
    private final ItemStack output;
    private final int energyCost;
    private final int order;
    private final List<SynthesisIngredient> ingredients;

    public ChipSynthesisRecipe(
            RecipeCategory category, ItemStack output, int energyCost, int order, List<SynthesisIngredient> ingredients) {
        this.category = category;
        this.output = output;
        this.energyCost = energyCost;
        this.order = order;
        // Each of these throws, so no instance exists with a negative cost, an empty output or no
        // ingredients.
        if (energyCost < 0 || output.isEmpty() || ingredients.isEmpty()) {
            throw new IllegalArgumentException(
                    "Synthesis requires an output, ingredients and a nonnegative energy cost");
        }
        // Merge duplicate items into a single entry, keeping first-seen order
        LinkedHashMap<Item, Integer> required = new LinkedHashMap<>();
        for (SynthesisIngredient ingredient : ingredients) {
            // Zero or negative counts are refused here as well, since the stream codec does not
            // range-check counts the way the data codec does.
            if (ingredient.count() <= 0) {
                throw new IllegalArgumentException("Ingredient count must be positive");
            }
            // Counts for the same item are summed, so redstone 2, gold 1, redstone 3 becomes
            // redstone 5, gold 1; addExact throws ArithmeticException instead of wrapping when a
            // sum passes Integer.MAX_VALUE.
            required.merge(ingredient.item(), ingredient.count(), Math::addExact);
        }
        // The stored list is unmodifiable and built from the merged map, so its order is the first
        // appearance of each item.
        this.ingredients = required.entrySet().stream()
                .map(entry -> new SynthesisIngredient(entry.getKey(), entry.getValue())).toList();
    }

    public RecipeCategory category() {
        return category;
    }

    public ItemStack output() {
        return output;
    }

    public int energyCost() {
        return energyCost;
    }

    public int order() {
        return order;
    }

    public List<SynthesisIngredient> ingredients() {
        return ingredients;
    }

    @Override
    public boolean matches(RecipeInput input, Level level) {
        return false;
    }

    @Override
    public ItemStack assemble(RecipeInput input, HolderLookup.Provider registries) {
        // Returns a fresh copy on each call, unlike getResultItem, which hands back the stored
        // stack itself.
        return output.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return output;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        return NonNullList.create();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipes.CHIP_SYNTHESIS_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return ModRecipes.CHIP_SYNTHESIS_TYPE.get();
    }

    /**
     * An item with a required amount, read from data by CODEC and sent over the network by
     * STREAM_CODEC.
     */
    public record SynthesisIngredient(Item item, int count) {
        /**
         * count may be left out of data and then defaults to 1; values below 1 fail decoding.
         */
        public static final Codec<SynthesisIngredient> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                BuiltInRegistries.ITEM.byNameCodec().fieldOf("item").forGetter(SynthesisIngredient::item),
                Codec.intRange(1, Integer.MAX_VALUE).optionalFieldOf("count", 1)
                        .forGetter(SynthesisIngredient::count)).apply(instance, SynthesisIngredient::new));

        /**
         * Compares only the item, not the stack's size.
         */
        public boolean matches(ItemStack stack) {
            return stack.is(item);
        }

        public static final StreamCodec<RegistryFriendlyByteBuf, SynthesisIngredient> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.registry(Registries.ITEM),
                SynthesisIngredient::item,
                ByteBufCodecs.VAR_INT,
                SynthesisIngredient::count,
                SynthesisIngredient::new);
    }
}
