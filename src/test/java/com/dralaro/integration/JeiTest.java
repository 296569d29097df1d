/*
 * Checks the mod's JEI plugin against a recording JEI setup. category() and recipes() look up what
 * the plugin registered under ElectricFacilitiesJeiPlugin.SYNTHESIS. The first test checks the
 * recipes' order and the single catalyst. The second lays out the last recipe into a
 * RecordingRecipeLayoutBuilder and draws it, then inspects the recorded slots and drawn text.
 */
package com.dralaro.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralaro.ModTestBase;
import com.dralaro.compat.jei.ElectricFacilitiesJeiPlugin;
import com.dralaro.craft.ChipSynthesisRecipe;
import com.dralaro.registry.ModItems;

import java.util.List;

import mezz.jei.api.gui.builder.RecordingRecipeLayoutBuilder;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class JeiTest extends ModTestBase {

    @SuppressWarnings("unchecked")
    private static IRecipeCategory<ChipSynthesisRecipe> category() {
        // The unchecked cast holds because the filter keeps only the category registered for the
        // SYNTHESIS type; orElseThrow fails the test if there is none.
        return (IRecipeCategory<ChipSynthesisRecipe>) MOD.jei().categories.stream()
                .filter(c -> c.getRecipeType().equals(ElectricFacilitiesJeiPlugin.SYNTHESIS)).findFirst().orElseThrow();
    }

    private static List<ChipSynthesisRecipe> recipes() {
        // Each registered recipe is cast to ChipSynthesisRecipe, so any other class under this
        // type throws.
        return MOD.jei().recipes.get(ElectricFacilitiesJeiPlugin.SYNTHESIS).stream()
                .map(ChipSynthesisRecipe.class::cast).toList();
    }

    @Test
    void showsTheSynthesisCategoryWithItsRecipesAndTheWorkstationAsCatalyst() {
        // Called only for its orElseThrow, which fails the test if the category was never
        // registered.
        category();
        // The recipes the data pack ships, by their order.
        assertEquals(List.of(ModItems.SPACE_MARINE_CHIP.get(), ModItems.SPACE_MARINE_T2_CHIP.get(),
                        ModItems.ENDER_DRAGON_GIRL_CHIP.get()),
                recipes().stream().map(r -> r.output().getItem()).toList());
        List<ItemStack> catalysts = MOD.jei().catalysts.get(ElectricFacilitiesJeiPlugin.SYNTHESIS);
        assertEquals(1, catalysts.size());
        assertTrue(catalysts.getFirst().is(ModItems.CHIP_WORKSTATION.get()));
    }

    @Test
    void laysOutFiveInputsARowAndShowsTheEnergyCost() {
        // The last recipe, the ender dragon girl chip by the order above, has at least six
        // ingredients, so a second row exists.
        ChipSynthesisRecipe recipe = recipes().getLast();
        RecordingRecipeLayoutBuilder layout = new RecordingRecipeLayoutBuilder();
        // null is passed for the focus argument.
        category().setRecipe(layout, recipe, null);
        List<RecordingRecipeLayoutBuilder.Slot> inputs = layout.slots.stream()
                .filter(s -> s.role() == RecipeIngredientRole.INPUT).toList();
        // Every ingredient gets its own input slot.
        assertEquals(recipe.ingredients().size(), inputs.size());
        // The sixth ingredient starts the second row.
        assertEquals(List.of(7, 45), List.of(inputs.get(5).x(), inputs.get(5).y()));
        ChipSynthesisRecipe.SynthesisIngredient sixth = recipe.ingredients().get(5);
        ItemStack shown = inputs.get(5).stacks().getFirst();
        // The slot shows the ingredient's item with its full count, not one item.
        assertTrue(shown.is(sixth.item()) && shown.getCount() == sixth.count());
        RecordingRecipeLayoutBuilder.Slot output = layout.slots.getLast();
        assertEquals(RecipeIngredientRole.OUTPUT, output.role());
        // The output slot holds a copy, not the recipe's own stack.
        assertNotSame(recipe.output(), output.stacks().getFirst());

        GuiGraphics graphics = new GuiGraphics(Minecraft.getInstance(), new MultiBufferSource.BufferSource());
        category().draw(recipe, layout, graphics, 0, 0);
        // drawnText records translation keys with their arguments; the cost 800000 appears
        // formatted as 800,000.
        assertTrue(graphics.drawnText.contains("jei.epoch.energy[800,000]"), graphics.drawnText.toString());
    }
}
