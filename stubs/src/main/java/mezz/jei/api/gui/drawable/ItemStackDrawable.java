// Stand-in for JEI: only the members this mod calls.
// The 16x16 drawable a gui helper makes for an item; drawing does nothing.
package mezz.jei.api.gui.drawable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

public record ItemStackDrawable(ItemStack stack) implements IDrawable {
    @Override
    public int getWidth() {
        return 16;
    }

    @Override
    public int getHeight() {
        return 16;
    }

    @Override
    public void draw(GuiGraphics guiGraphics, int xOffset, int yOffset) {
    }
}
