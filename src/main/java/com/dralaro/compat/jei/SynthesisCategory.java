/*
 * Describes how JEI draws one chip synthesis recipe: a plain grey 176 by 102 panel with the
 * ingredients in a grid five slots wide, the output to the right, and text lines for the recipe
 * category, the energy cost and the workstation name. It is tied to the plugin through the shared
 * SYNTHESIS type, and its icon is the workstation item.
 */
package com.dralaro.compat.jei;

import com.dralaro.craft.ChipSynthesisRecipe;
import com.dralaro.registry.ModItems;

import java.util.Locale;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class SynthesisCategory implements IRecipeCategory<ChipSynthesisRecipe> {
    private final IDrawable icon;

    public SynthesisCategory(IGuiHelper helper) {
        icon = helper.createDrawableItemStack(ModItems.CHIP_WORKSTATION.get().getDefaultInstance());
    }

    @Override
    public RecipeType<ChipSynthesisRecipe> getRecipeType() {
        return ElectricFacilitiesJeiPlugin.SYNTHESIS;
    }

    @Override
    public Component getTitle() {
        return Component.translatable("jei.epoch.synthesis");
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    /**
     * Kept at the same 176 by 102 size that getWidth and getHeight report, so the fill covers the
     * whole recipe area.
     */
    @Override
    public IDrawable getBackground() {
        return new IDrawable() {
            @Override
            public int getWidth() {
                return 176;
            }

            @Override
            public int getHeight() {
                return 102;
            }

            @Override
            public void draw(GuiGraphics graphics, int x, int y) {
                graphics.fill(x, y, x + 176, y + 102, 0xFFC6C6C6);
            }
        };
    }

    @Override
    public int getWidth() {
        return 176;
    }

    @Override
    public int getHeight() {
        return 102;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, ChipSynthesisRecipe recipe, IFocusGroup focuses) {
        for (int i = 0; i < recipe.ingredients().size(); i++) {
            var ingredient = recipe.ingredients().get(i);
            // Five slots per row, 20 pixels apart, starting at (7, 25); for i = 7 this gives
            // column 2 and row 1, so the slot sits at (47, 45).
            builder.addInputSlot(7 + i % 5 * 20, 25 + i / 5 * 20)
                    .addItemStack(new ItemStack(ingredient.item(), ingredient.count()));
        }
        // Passes a copy so the recipe's own output stack is not shared with the slot.
        builder.addOutputSlot(150, 36).addItemStack(recipe.output().copy());
    }

    @Override
    public void draw(ChipSynthesisRecipe recipe, IRecipeSlotsView slots, GuiGraphics graphics, double mouseX,
            double mouseY) {
        Font font = Minecraft.getInstance().font;
        graphics.drawString(font, Component.translatable(recipe.category().key()), 5, 5, 0x404040, false);
        graphics.drawString(font, "→", 122, 40, 0x505050, false);
        // Locale.ROOT with the grouping flag gives comma separators whatever the player's locale,
        // so an energy cost of 12500 shows as 12,500.
        graphics.drawString(font, Component.translatable(
                "jei.epoch.energy", String.format(Locale.ROOT, "%,d", recipe.energyCost())), 5, 78, 0x404040, false);
        graphics.drawString(font, ModItems.CHIP_WORKSTATION.get().getDescription(), 5, 91, 0x606060, false);
    }
}
