// Stand-in for JEI: only the members this mod calls.
package mezz.jei.api.runtime;

import java.util.Optional;

import mezz.jei.api.ingredients.IIngredientType;

public interface IRecipesGui {
    <T> Optional<T> getIngredientUnderMouse(IIngredientType<T> ingredientType);
}
