// Stand-in for Mojang Blaze3D (com.mojang.blaze3d): only the members this mod calls.
package com.mojang.blaze3d.platform;

import java.util.Objects;
import org.lwjgl.glfw.GLFW;

public final class InputConstants {
    private InputConstants() {
    }

    /** A key code is a keysym when known, otherwise the scan code is used. */
    public static Key getKey(int keyCode, int scanCode) {
        return keyCode == GLFW.GLFW_KEY_UNKNOWN ? Type.SCANCODE.getOrCreate(scanCode) : Type.KEYSYM.getOrCreate(keyCode);
    }

    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE;

        public Key getOrCreate(int value) {
            return new Key(this, value);
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        /** Printable keys are named after their character, e.g. key.keyboard.w. */
        public String getName() {
            if (type == Type.MOUSE) return "key.mouse." + (value + 1);
            if (type == Type.KEYSYM && value > 32 && value < 127) {
                return "key.keyboard." + Character.toLowerCase((char) value);
            }
            return "key.keyboard." + value;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Key key && key.type == type && key.value == value;
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, value);
        }

        @Override
        public String toString() {
            return getName();
        }
    }
}
