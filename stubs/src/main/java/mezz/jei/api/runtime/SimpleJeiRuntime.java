// Stand-in for JEI: only the members this mod calls.
// A runtime whose recipe screen, ingredient list and bookmarks each report what a test puts under the mouse.
package mezz.jei.api.runtime;

import java.util.Optional;

import mezz.jei.api.ingredients.IIngredientType;

import org.jetbrains.annotations.Nullable;

public class SimpleJeiRuntime implements IJeiRuntime {
    // What is hovered on each; null when nothing is.
    public Object recipesGuiHovered;
    public Object ingredientListHovered;
    public Object bookmarkHovered;

    @Override
    public IRecipesGui getRecipesGui() {
        return new IRecipesGui() {
            @Override
            public <T> Optional<T> getIngredientUnderMouse(IIngredientType<T> type) {
                return Optional.ofNullable(match(recipesGuiHovered, type));
            }
        };
    }

    @Override
    public IIngredientListOverlay getIngredientListOverlay() {
        return new IIngredientListOverlay() {
            @Override
            public <T> T getIngredientUnderMouse(IIngredientType<T> type) {
                return match(ingredientListHovered, type);
            }
        };
    }

    @Override
    public IBookmarkOverlay getBookmarkOverlay() {
        return new IBookmarkOverlay() {
            @Override
            public <T> T getIngredientUnderMouse(IIngredientType<T> type) {
                return match(bookmarkHovered, type);
            }
        };
    }

    @Nullable
    private static <T> T match(Object hovered, IIngredientType<T> type) {
        return type.getIngredientClass().isInstance(hovered) ? type.getIngredientClass().cast(hovered) : null;
    }
}
