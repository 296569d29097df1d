// Stand-in for JEI: only the members this mod calls.
package mezz.jei.api.recipe;

import net.minecraft.resources.ResourceLocation;

public final class RecipeType<T> {
    private final ResourceLocation uid;
    private final Class<? extends T> recipeClass;

    public RecipeType(ResourceLocation uid, Class<? extends T> recipeClass) {
        this.uid = uid;
        this.recipeClass = recipeClass;
    }

    public static <T> RecipeType<T> create(String nameSpace, String path, Class<? extends T> recipeClass) {
        return new RecipeType<>(ResourceLocation.fromNamespaceAndPath(nameSpace, path), recipeClass);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RecipeType<?> type && type.uid.equals(uid) && type.recipeClass == recipeClass;
    }

    @Override
    public int hashCode() {
        return uid.hashCode();
    }
}
