// Stand-in for JEI: only the members this mod calls.
package mezz.jei.api.runtime;

public interface IJeiRuntime {
    IRecipesGui getRecipesGui();

    IIngredientListOverlay getIngredientListOverlay();

    IBookmarkOverlay getBookmarkOverlay();
}
