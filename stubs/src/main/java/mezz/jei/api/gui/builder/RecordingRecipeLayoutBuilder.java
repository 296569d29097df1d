// Stand-in for JEI: only the members this mod calls.
// A layout builder that keeps the slots a category sets up, so a test can read them.
package mezz.jei.api.gui.builder;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.world.item.ItemStack;

public class RecordingRecipeLayoutBuilder implements IRecipeLayoutBuilder, IRecipeSlotsView {
    public final List<Slot> slots = new ArrayList<>();

    @Override
    public IRecipeSlotBuilder addInputSlot(int x, int y) {
        return add(RecipeIngredientRole.INPUT, x, y);
    }

    @Override
    public IRecipeSlotBuilder addOutputSlot(int x, int y) {
        return add(RecipeIngredientRole.OUTPUT, x, y);
    }

    private Slot add(RecipeIngredientRole role, int x, int y) {
        Slot slot = new Slot(role, x, y, new ArrayList<>());
        slots.add(slot);
        return slot;
    }

    public record Slot(RecipeIngredientRole role, int x, int y, List<ItemStack> stacks) implements IRecipeSlotBuilder {
        @Override
        public IRecipeSlotBuilder addItemStack(ItemStack itemStack) {
            stacks.add(itemStack);
            return this;
        }
    }
}
