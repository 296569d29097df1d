// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.network.chat;

public interface Component {
    // The readable text: literal text, or a translation key with its arguments.
    String getString();

    static MutableComponent empty() { return new MutableComponent(""); }

    static MutableComponent literal(String text) { return new MutableComponent(text); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(key, args); }

    // Shown as the key binding's name.
    static MutableComponent keybind(String name) { return new MutableComponent(name); }
}
