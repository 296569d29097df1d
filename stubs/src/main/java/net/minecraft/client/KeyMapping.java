// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.IKeyConflictContext;

public class KeyMapping {
    private final String name;
    private final String category;
    private final InputConstants.Key key;
    private final IKeyConflictContext keyConflictContext;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this(name, null, type, keyCode, category);
    }

    public KeyMapping(String name, IKeyConflictContext keyConflictContext, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.keyConflictContext = keyConflictContext;
        this.key = type.getOrCreate(keyCode);
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public boolean isDown() {
        return isDown;
    }

    /** Pressing counts one click, as a key press does in the game; releasing only lifts the key. */
    public void setDown(boolean down) {
        if (down && !isDown) clickCount++;
        isDown = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean matches(int keyCode, int scanCode) {
        return key.getType() == InputConstants.Type.KEYSYM ? key.getValue() == keyCode
                : key.getType() == InputConstants.Type.SCANCODE && key.getValue() == scanCode;
    }

    /** Matches only while the key's conflict context (if it has one) is active. */
    public boolean isActiveAndMatches(InputConstants.Key keyCode) {
        return keyCode != null && keyCode.equals(key) && (keyConflictContext == null || keyConflictContext.isActive());
    }

    public Component getTranslatedKeyMessage() {
        return Component.translatable(key.getName());
    }
}
