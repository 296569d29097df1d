/*
 * Registers the chip synthesis recipe type and its serializer in two separate deferred registers,
 * both under "epoch" with the same path chip_synthesis. register attaches both to the mod event
 * bus. A recipe of this kind needs both entries: the serializer to load it and the type to look it
 * up.
 */
package com.dralaro.registry;

import com.dralaro.craft.ChipSynthesisRecipe;
import com.dralaro.craft.ChipSynthesisRecipeSerializer;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModRecipes {
    public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES =
            DeferredRegister.create(Registries.RECIPE_TYPE, "epoch");
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "epoch");

    /**
     * RecipeType.simple uses this hand-built id as the type's string form. It has to match the
     * registry name epoch:chip_synthesis, or the type would print under a different name.
     */
    public static final DeferredHolder<RecipeType<?>, RecipeType<ChipSynthesisRecipe>> CHIP_SYNTHESIS_TYPE =
            RECIPE_TYPES.register("chip_synthesis",
                    () -> RecipeType.simple(ResourceLocation.fromNamespaceAndPath("epoch", "chip_synthesis")));

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ChipSynthesisRecipe>> CHIP_SYNTHESIS_SERIALIZER =
            RECIPE_SERIALIZERS.register("chip_synthesis", ChipSynthesisRecipeSerializer::new);

    /**
     * Both registers must be attached, since a type without its serializer, or the other way
     * round, leaves the recipe unusable.
     */
    public static void register(IEventBus bus) {
        RECIPE_TYPES.register(bus);
        RECIPE_SERIALIZERS.register(bus);
    }
}
