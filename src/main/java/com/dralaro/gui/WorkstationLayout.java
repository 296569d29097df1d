/*
 * Holds fixed positions and sizes for a 320 by 236 workstation screen: material, energy, player
 * inventory, hotbar, a recipe list and an ingredient detail column.
 */
package com.dralaro.gui;

public final class WorkstationLayout {
    public static final int WIDTH = 320;
    public static final int HEIGHT = 236;
    public static final int MATERIAL_X = 222;
    public static final int MATERIAL_Y = 40;
    public static final int ENERGY_X = 222;
    public static final int ENERGY_Y = 136;
    public static final int INVENTORY_X = 150;
    public static final int INVENTORY_Y = 158;
    public static final int HOTBAR_Y = 216;
    public static final int LIST_X = 8;
    public static final int LIST_Y = 44;
    public static final int LIST_WIDTH = 96;
    /**
     * Four visible rows of 22 make the list 88 tall, spanning y 44 to 132.
     */
    public static final int ROW_HEIGHT = 22;
    public static final int VISIBLE_RECIPES = 4;
    public static final int DETAIL_X = 110;
    public static final int DETAIL_WIDTH = 100;
    public static final int INGREDIENT_Y = 68;
    public static final int INGREDIENT_HEIGHT = 16;
    public static final int VISIBLE_INGREDIENTS = 4;

    /**
     * The private constructor blocks instances; only the constants are used.
     */
    private WorkstationLayout() {}
}
