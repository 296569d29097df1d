/*
 * Reports which item stack the mouse is over in JEI, checking the recipe screen first, then the
 * ingredient list, then the bookmarks, and returning the first hit.
 */
package com.dralaro.compat.jei;

import java.util.Optional;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.world.item.ItemStack;

public final class StructurePreviewJeiBridge {
    public static ItemStack hoveredItem() {
        IJeiRuntime runtime = ElectricFacilitiesJeiPlugin.runtime;
        // The empty stack, never null, is returned both before JEI is ready and when nothing is
        // hovered, so callers need only an isEmpty check.
        if (runtime == null) {
            return ItemStack.EMPTY;
        }
        Optional<ItemStack> recipeIngredient = runtime.getRecipesGui()
                .getIngredientUnderMouse(VanillaTypes.ITEM_STACK);
        if (recipeIngredient.isPresent()) {
            return recipeIngredient.get();
        }
        ItemStack listIngredient = runtime.getIngredientListOverlay()
                .getIngredientUnderMouse(VanillaTypes.ITEM_STACK);
        if (listIngredient != null) {
            return listIngredient;
        }
        ItemStack bookmark = runtime.getBookmarkOverlay().getIngredientUnderMouse(VanillaTypes.ITEM_STACK);
        return bookmark == null ? ItemStack.EMPTY : bookmark;
    }
}
