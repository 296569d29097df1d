// Stand-in for JEI: only the members this mod calls.
package mezz.jei.api.runtime;

import mezz.jei.api.ingredients.IIngredientType;

import org.jetbrains.annotations.Nullable;

public interface IBookmarkOverlay {
    @Nullable
    <T> T getIngredientUnderMouse(IIngredientType<T> ingredientType);
}
