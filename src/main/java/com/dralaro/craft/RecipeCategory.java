/*
 * Lists the three recipe categories, each with a data id, a translation key that JEI shows as the
 * heading, and a color.
 */
package com.dralaro.craft;

public enum RecipeCategory {
    CHIPS("chips", "category.epoch.chips", 0xFF00E5FF),
    MATERIALS("materials", "category.epoch.materials", 0xFFFFAA55),
    MODULES("modules", "category.epoch.modules", 0xFF55FF55);

    private final String id;
    private final String key;
    private final int color;

    RecipeCategory(String id, String key, int color) {
        this.id = id;
        this.key = key;
        this.color = color;
    }

    public String id() {
        return id;
    }

    public String key() {
        return key;
    }

    public int color() {
        return color;
    }

    /**
     * Matches ids ignoring case, so "Chips" finds CHIPS; any unknown id, including null, falls
     * back to CHIPS.
     */
    public static RecipeCategory byId(String id) {
        for (RecipeCategory category : values()) {
            if (category.id.equalsIgnoreCase(id)) {
                return category;
            }
        }
        return CHIPS;
    }
}
