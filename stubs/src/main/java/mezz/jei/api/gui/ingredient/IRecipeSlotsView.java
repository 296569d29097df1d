// Stand-in for JEI: only the members this mod calls.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
