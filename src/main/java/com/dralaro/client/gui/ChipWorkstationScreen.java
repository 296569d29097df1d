/*
 * Lists the chip synthesis recipes known to the client, filtered by the selected category tab and
 * sorted for display, and lets the player pick one to craft. The recipe is selected by id. A
 * per-tick refresh of the craft button checks energy and material counts against the menu and its
 * block entity. Once the button is active, pressing it sends a payload with that id to the server.
 * The recipe list and the ingredient list each keep their own scroll offset, which clicks and
 * wheel events adjust. The offsets and the selection are reset whenever the category changes.
 */
package com.dralaro.client.gui;

import com.dralaro.craft.ChipSynthesisRecipe;
import com.dralaro.craft.RecipeCategory;
import com.dralaro.gui.ChipWorkstationMenu;
import com.dralaro.gui.WorkstationLayout;
import com.dralaro.network.CraftChipPayload;
import com.dralaro.registry.ModRecipes;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.network.PacketDistributor;

public class ChipWorkstationScreen extends AbstractContainerScreen<ChipWorkstationMenu> {
    /**
     * Colours are ARGB with full alpha, used for text and the energy bar.
     */
    private static final int TEXT = 0xFF404040;
    private static final int MUTED = 0xFF606060;
    private static final int ENERGY = 0xFF007ACC;
    private static final int GOOD = 0xFF2B703C;
    private static final int BAD = 0xFFAA3030;
    private RecipeCategory category = RecipeCategory.CHIPS;
    /**
     * Id of the chosen recipe; it is null when the current category has no recipes.
     */
    private ResourceLocation selected;
    /**
     * Index of the first recipe shown in the list, kept between 0 and the recipe count minus the
     * visible rows.
     */
    private int recipeScroll;
    private int ingredientScroll;
    private Button craftButton;
    /**
     * Stays empty until init runs, so every lookup before then finds nothing.
     */
    private List<RecipeHolder<ChipSynthesisRecipe>> allRecipes = List.of();

    public ChipWorkstationScreen(ChipWorkstationMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = WorkstationLayout.WIDTH;
        this.imageHeight = WorkstationLayout.HEIGHT;
    }

    @Override
    protected void init() {
        super.init();
        // Without a level the list is empty, no recipe gets selected, and the button reads "select
        // a recipe".
        allRecipes = minecraft.level == null ? List.of() : minecraft.level.getRecipeManager()
                .getAllRecipesFor(ModRecipes.CHIP_SYNTHESIS_TYPE.get());
        // A selection kept from an earlier init, such as after a resize, is left as is.
        if (selected == null && !recipes().isEmpty()) selected = recipes().getFirst().id();
        craftButton = addRenderableWidget(Button.builder(Component.literal("制造"), button -> {
            // Re-checks the selection and active state before sending, because the server
            // identifies the recipe only by the id.
            if (selected != null && craftButton.active) {
                PacketDistributor.sendToServer(new CraftChipPayload(selected));
            }
        }).bounds(leftPos + 8, topPos + 140, 96, 20).build());
        // Sets the label and active state at once, instead of waiting for the first tick.
        updateButton();
    }

    /**
     * Rebuilt on every call, sorted by the recipe's order value; ties fall back to the id string,
     * so two recipes with order 1 appear alphabetically by id.
     */
    private List<RecipeHolder<ChipSynthesisRecipe>> recipes() {
        return allRecipes.stream()
                .filter(holder -> holder.value().category() == category)
                .sorted(Comparator.comparingInt((RecipeHolder<ChipSynthesisRecipe> holder) ->
                        holder.value().order()).thenComparing(holder -> holder.id().toString()))
                .toList();
    }

    /**
     * Searches all recipes, not only the current category, and returns null when the selected id
     * is absent.
     */
    private ChipSynthesisRecipe recipe() {
        return allRecipes.stream().filter(holder -> holder.id().equals(selected))
                .map(RecipeHolder::value).findFirst().orElse(null);
    }

    private int owned(ChipSynthesisRecipe.SynthesisIngredient ingredient) {
        // Counts against the block entity's item handler, so the menu must already have its block
        // entity.
        return menu.countMaterial(menu.getBlockEntity().getItemHandler(), ingredient);
    }

    /**
     * Energy is checked before materials, so a recipe short of both reports low energy. The result
     * is also the button label.
     */
    private String status() {
        ChipSynthesisRecipe current = recipe();
        if (current == null) return "请选择配方";
        if (menu.getEnergy() < current.energyCost()) return "能量不足";
        if (current.ingredients().stream().anyMatch(ingredient -> owned(ingredient) < ingredient.count()))
            return "材料不足";
        return "制造";
    }

    private void updateButton() {
        if (craftButton == null) return;
        craftButton.setMessage(Component.literal(status()));
        // Only the "craft" result enables the button, so this string must match the final return
        // in status.
        craftButton.active = status().equals("制造");
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        updateButton();
    }

    /**
     * Offsets are relative to the panel origin; the rectangle includes its left and top edges and
     * excludes its right and bottom edges.
     */
    private boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= leftPos + x && mouseX < leftPos + x + width
                && mouseY >= topPos + y && mouseY < topPos + y + height;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only a left click selects a tab or a recipe; other buttons go to the base screen.
        if (button == 0) {
            for (int i = 0; i < RecipeCategory.values().length; i++) {
                // Tabs are 30 px wide on a 33 px pitch, so tab 2 covers x 74 to 103.
                if (inside(mouseX, mouseY, 8 + i * 33, 25, 30, 14)) {
                    category = RecipeCategory.values()[i];
                    ingredientScroll = 0;
                    recipeScroll = 0;
                    // Changing the category resets both scrolls and selects the first recipe of
                    // that category, or nothing if it has none.
                    selected = recipes().isEmpty() ? null : recipes().getFirst().id();
                    updateButton();
                    return true;
                }
            }
            List<RecipeHolder<ChipSynthesisRecipe>> recipes = recipes();
            // Only rows backed by a recipe respond; row i maps to recipe i + recipeScroll.
            for (int i = 0; i < WorkstationLayout.VISIBLE_RECIPES && i + recipeScroll < recipes.size(); i++) {
                if (inside(mouseX, mouseY, WorkstationLayout.LIST_X, WorkstationLayout.LIST_Y + i * WorkstationLayout.ROW_HEIGHT, WorkstationLayout.LIST_WIDTH, 20)) {
                    selected = recipes.get(i + recipeScroll).id();
                    ingredientScroll = 0;
                    updateButton();
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling the wheel down (negative scrollY) moves one row forward; scrolling up moves
        // one row back.
        int step = scrollY < 0 ? 1 : -1;
        if (inside(mouseX, mouseY, WorkstationLayout.LIST_X, WorkstationLayout.LIST_Y, WorkstationLayout.LIST_WIDTH,
                WorkstationLayout.VISIBLE_RECIPES * WorkstationLayout.ROW_HEIGHT)) {
            // For example, with 10 recipes and 5 visible rows the offset stays within 0 to 5; with
            // fewer recipes than rows it stays at 0.
            recipeScroll = Math.clamp(recipeScroll + step, 0, Math.max(0, recipes().size() - WorkstationLayout.VISIBLE_RECIPES));
            return true;
        }
        ChipSynthesisRecipe current = recipe();
        if (current != null && inside(mouseX, mouseY, WorkstationLayout.DETAIL_X, WorkstationLayout.INGREDIENT_Y,
                WorkstationLayout.DETAIL_WIDTH, WorkstationLayout.VISIBLE_INGREDIENTS * WorkstationLayout.INGREDIENT_HEIGHT)) {
            // Clamped the same way as the recipe list, against the selected recipe's ingredient
            // count.
            ingredientScroll = Math.clamp(ingredientScroll + step, 0,
                    Math.max(0, current.ingredients().size() - WorkstationLayout.VISIBLE_INGREDIENTS));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partial, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;
        DeviceUi.panel(graphics, x, y, WorkstationLayout.WIDTH, WorkstationLayout.HEIGHT, 0xFFC6C6C6, false);
        graphics.fill(x + 8, y + 20, x + WorkstationLayout.WIDTH - 8, y + 21, 0xFF8B8B8B);

        DeviceUi.panel(graphics, x + 108, y + 25, 104, 109, 0xFFB8B8B8, true);
        DeviceUi.panel(graphics, x + 216, y + 25, 96, 106, 0xFFB8B8B8, true);

        // The selected tab is drawn darker and inset.
        for (int i = 0; i < 3; i++) {
            DeviceUi.panel(graphics, x + 8 + i * 33, y + 25, 30, 14,
                    RecipeCategory.values()[i] == category ? 0xFFA8A8A8 : 0xFFC6C6C6,
                    RecipeCategory.values()[i] == category);
        }

        List<RecipeHolder<ChipSynthesisRecipe>> recipes = recipes();
        // All visible rows are drawn; rows past the end of the list appear as empty inset panels.
        for (int i = 0; i < WorkstationLayout.VISIBLE_RECIPES; i++) {
            int rowY = y + WorkstationLayout.LIST_Y + i * WorkstationLayout.ROW_HEIGHT;
            boolean active = i + recipeScroll < recipes.size();
            RecipeHolder<ChipSynthesisRecipe> holder = active ? recipes.get(i + recipeScroll) : null;
            // The highlight wins over hover: chosen rows are dark and inset, and hovered rows are
            // light.
            boolean chosen = holder != null && holder.id().equals(selected);
            boolean hovered = active && inside(mouseX, mouseY, WorkstationLayout.LIST_X, WorkstationLayout.LIST_Y + i * WorkstationLayout.ROW_HEIGHT, WorkstationLayout.LIST_WIDTH, 20);
            DeviceUi.panel(graphics, x + WorkstationLayout.LIST_X, rowY, WorkstationLayout.LIST_WIDTH, 20, chosen ? 0xFFA8A8A8
                    : hovered ? 0xFFD8D8D8 : 0xFFC6C6C6, chosen || !active);
            if (active) graphics.renderFakeItem(holder.value().output(), x + 8 + 2, rowY + 2);
        }

        // Draws a slot background under every slot the menu defines.
        for (Slot slot : menu.slots) DeviceUi.slot(graphics, x + slot.x, y + slot.y);
        ChipSynthesisRecipe current = recipe();
        if (current != null) {
            graphics.renderFakeItem(current.output(), x + 112, y + 29);
            for (int i = 0; i < WorkstationLayout.VISIBLE_INGREDIENTS && i + ingredientScroll < current.ingredients().size(); i++) {
                graphics.renderFakeItem(new ItemStack(current.ingredients().get(i + ingredientScroll).item()),
                        x + 112, y + WorkstationLayout.INGREDIENT_Y + i * WorkstationLayout.INGREDIENT_HEIGHT);
            }
        }

        graphics.fill(x + 152, y + 17, x + 310, y + 19, 0xFF555555);
        // The bar is 158 px at full, and 158L makes the multiply run in long so large energy
        // values do not overflow int; for example, 5000 of 10000 FE gives 79 px.
        graphics.fill(x + 152, y + 17, x + 152 + (int)(158L * menu.getEnergy() / menu.getMaxEnergy()),
                y + 19, ENERGY);
    }

    private void text(GuiGraphics graphics, String value, int x, int y, int width, int color) {
        DeviceUi.text(graphics, font, value, x, y, width, color);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        text(graphics, title.getString(), 8, 7, 130, TEXT);
        String stored = DeviceUi.energy(menu.getEnergy()) + " / "
                + DeviceUi.energy(menu.getMaxEnergy()) + " FE";
        // Right-aligns the energy text so it ends at x 310.
        text(graphics, stored, 310 - font.width(stored), 7, font.width(stored), TEXT);
        String[] tabs = {"芯片", "材料", "模块"};
        for (int i = 0; i < tabs.length; i++) {
            // Centres each label on its tab's midpoint, 23 + 33i, which for tab 1 is x 56.
            graphics.drawString(font, tabs[i], 23 + i * 33 - font.width(tabs[i]) / 2, 28,
                    category == RecipeCategory.values()[i] ? TEXT : MUTED, false);
        }

        List<RecipeHolder<ChipSynthesisRecipe>> recipes = recipes();
        for (int i = 0; i < WorkstationLayout.VISIBLE_RECIPES && i + recipeScroll < recipes.size(); i++) {
            ChipSynthesisRecipe recipe = recipes.get(i + recipeScroll).value();
            int rowY = WorkstationLayout.LIST_Y + i * WorkstationLayout.ROW_HEIGHT;
            text(graphics, recipe.output().getHoverName().getString(), 28, rowY + 2, 72, TEXT);
            text(graphics, DeviceUi.energy(recipe.energyCost()) + " FE", 28, rowY + 11, 72, MUTED);
        }

        ChipSynthesisRecipe current = recipe();
        if (current != null) {
            text(graphics, current.output().getHoverName().getString(), 132, 30, 76, TEXT);
            text(graphics, "×" + current.output().getCount(), 132, 40, 76, MUTED);
            text(graphics, "消耗 " + DeviceUi.energy(current.energyCost()) + " FE", 112, 51, 96,
                    menu.getEnergy() >= current.energyCost() ? TEXT : BAD);
            text(graphics, "材料 / 拥有·需要", 112, 59, 96, MUTED);
            for (int i = 0; i < WorkstationLayout.VISIBLE_INGREDIENTS && i + ingredientScroll < current.ingredients().size(); i++) {
                ChipSynthesisRecipe.SynthesisIngredient ingredient = current.ingredients().get(i + ingredientScroll);
                int rowY = WorkstationLayout.INGREDIENT_Y + i * WorkstationLayout.INGREDIENT_HEIGHT;
                // The owned/needed count is right-aligned to end at x 208, and the name gets what
                // remains after a 3 px gap; for example, an 18 px count starts at 190 and leaves
                // the name 53 px.
                String count = owned(ingredient) + "/" + ingredient.count();
                int countWidth = font.width(count);
                text(graphics, new ItemStack(ingredient.item()).getHoverName().getString(), 132, rowY + 4,
                        74 - countWidth - 3, TEXT);
                // The count is green once the owned amount meets the required amount, and red
                // otherwise.
                text(graphics, count, 208 - countWidth, rowY + 4, countWidth,
                        owned(ingredient) >= ingredient.count() ? GOOD : BAD);
            }
        } else {
            text(graphics, "暂无配方", 112, 64, 96, MUTED);
        }

        text(graphics, "材料仓", WorkstationLayout.MATERIAL_X, 29, 86, TEXT);
        text(graphics, playerInventoryTitle.getString(), WorkstationLayout.INVENTORY_X, 145, 66, TEXT);
        text(graphics, "红石充能", 242, 140, 68, MUTED);
        text(graphics, "制造说明", 8, 171, 128, TEXT);
        text(graphics, "从材料仓和背包取料", 8, 186, 128, MUTED);
        text(graphics, "支持外部 FE 供电", 8, 199, 128, MUTED);
        text(graphics, "悬停查看完整名称", 8, 212, 128, MUTED);
        // The 1-based range appears only when the list overflows; for example, offset 2 with 12
        // recipes and 5 rows reads "3–7 / 12".
        if (recipes.size() > WorkstationLayout.VISIBLE_RECIPES) {
            text(graphics, (recipeScroll + 1) + "–" + Math.min(recipes.size(), recipeScroll + WorkstationLayout.VISIBLE_RECIPES)
                    + " / " + recipes.size(), 8, 132, 96, MUTED);
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        // The base render draws the background, slots and labels; the next call adds the tooltip
        // for a hovered slot's item.
        super.render(graphics, mouseX, mouseY, partial);
        renderTooltip(graphics, mouseX, mouseY);
        // Covers the energy text and the bar below it, and shows the exact figures with grouping
        // separators fixed by Locale.ROOT.
        if (inside(mouseX, mouseY, 150, 4, 162, 17)) {
            graphics.renderTooltip(font, Component.literal(String.format(Locale.ROOT, "储能：%,d / %,d FE",
                    menu.getEnergy(), menu.getMaxEnergy())), mouseX, mouseY);
        }
        List<RecipeHolder<ChipSynthesisRecipe>> recipes = recipes();
        for (int i = 0; i < WorkstationLayout.VISIBLE_RECIPES && i + recipeScroll < recipes.size(); i++) {
            if (inside(mouseX, mouseY, WorkstationLayout.LIST_X, WorkstationLayout.LIST_Y + i * WorkstationLayout.ROW_HEIGHT, WorkstationLayout.LIST_WIDTH, 20)) {
                // Shows the full item tooltip for the recipe row under the cursor, since row names
                // may be cut to 72 px.
                graphics.renderTooltip(font, recipes.get(i + recipeScroll).value().output(), mouseX, mouseY);
            }
        }
        ChipSynthesisRecipe current = recipe();
        if (current != null) {
            if (inside(mouseX, mouseY, WorkstationLayout.DETAIL_X, 26, WorkstationLayout.DETAIL_WIDTH, 22))
                graphics.renderTooltip(font, current.output(), mouseX, mouseY);
            for (int i = 0; i < WorkstationLayout.VISIBLE_INGREDIENTS && i + ingredientScroll < current.ingredients().size(); i++) {
                ChipSynthesisRecipe.SynthesisIngredient ingredient = current.ingredients().get(i + ingredientScroll);
                if (inside(mouseX, mouseY, WorkstationLayout.DETAIL_X, WorkstationLayout.INGREDIENT_Y + i * WorkstationLayout.INGREDIENT_HEIGHT,
                        WorkstationLayout.DETAIL_WIDTH, WorkstationLayout.INGREDIENT_HEIGHT)) {
                    // Repeats the ingredient's full name with owned/needed, since the row text may
                    // be truncated.
                    graphics.renderTooltip(font, Component.literal(new ItemStack(ingredient.item())
                                    .getHoverName().getString() + " · " + owned(ingredient)
                                    + "/" + ingredient.count()),
                            mouseX, mouseY);
                }
            }
        }
    }
}
