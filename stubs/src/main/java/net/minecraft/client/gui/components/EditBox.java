// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.client.gui.components;

import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/** A one-line text field; typing appends at the end of the text. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = text -> true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) value = value.substring(0, maxLength);
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    /** Text the filter rejects is ignored; text over the length limit is cut. */
    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        setFocused(true);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // The section sign is accepted here, unlike the real box, and text always goes on the end
        // because there is no cursor.
        if (!visible || !isFocused() || codePoint < 32 || codePoint == 127) return false;
        String next = value + codePoint;
        if (next.length() <= maxLength && filter.test(next)) value = next;
        return true;
    }

    /** Backspace removes the last character. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only Backspace works here, while the real box also moves a cursor and copies, cuts and
        // pastes.
        if (!visible || !isFocused() || keyCode != GLFW.GLFW_KEY_BACKSPACE) return false;
        if (!value.isEmpty() && filter.test(value.substring(0, value.length() - 1))) {
            value = value.substring(0, value.length() - 1);
        }
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.drawString(font, value, getX() + 4, getY() + (height - 8) / 2, 0xE0E0E0);
    }
}
