/*
 * Connects the chip synthesis recipes to JEI: it registers one category, marks the chip
 * workstation as its catalyst and feeds it the synthesis recipes read from the client level's
 * recipe manager, sorted by their order value. The JEI runtime it receives is kept in a static
 * field so other client code can query JEI later; the field is null until JEI reports the runtime
 * and null again after JEI withdraws it.
 */
package com.dralaro.compat.jei;

import com.dralaro.craft.ChipSynthesisRecipe;
import com.dralaro.registry.ModItems;
import com.dralaro.registry.ModRecipes;

import java.util.Comparator;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;

@JeiPlugin
public final class ElectricFacilitiesJeiPlugin implements IModPlugin {
    /**
     * Read by StructurePreviewJeiBridge, which treats null as JEI not being ready; only the two
     * lifecycle callbacks below write it.
     */
    public static IJeiRuntime runtime;

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        runtime = jeiRuntime;
    }

    @Override
    public void onRuntimeUnavailable() {
        runtime = null;
    }

    /**
     * The category, the catalyst and the recipe registration all use this one type object, which
     * is how JEI groups them together.
     */
    public static final RecipeType<ChipSynthesisRecipe> SYNTHESIS =
            RecipeType.create("epoch", "chip_synthesis", ChipSynthesisRecipe.class);

    @Override
    public ResourceLocation getPluginUid() {
        return ResourceLocation.fromNamespaceAndPath("epoch", "jei");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(new SynthesisCategory(
                registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        registration.addRecipeCatalyst(
                ModItems.CHIP_WORKSTATION.get().getDefaultInstance(), SYNTHESIS);
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        ClientLevel level = Minecraft.getInstance().level;
        // Without a client level there is no recipe manager to read, so no recipes are registered
        // in that pass.
        if (level == null) {
            return;
        }
        // Ascending by order; recipes with equal orders keep the recipe manager's sequence because
        // sorting an ordered stream is stable.
        List<ChipSynthesisRecipe> recipes = level.getRecipeManager()
                .getAllRecipesFor(ModRecipes.CHIP_SYNTHESIS_TYPE.get()).stream()
                .map(RecipeHolder::value)
                .sorted(Comparator.comparingInt(ChipSynthesisRecipe::order))
                .toList();
        registration.addRecipes(SYNTHESIS, recipes);
    }
}
