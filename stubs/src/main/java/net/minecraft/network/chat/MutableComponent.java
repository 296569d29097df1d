// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import net.minecraft.ChatFormatting;

// Literal text or a translation key with arguments, followed by appended parts.
public class MutableComponent implements Component {
    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final Set<ChatFormatting> formats = EnumSet.noneOf(ChatFormatting.class);

    MutableComponent(String text) {
        this.text = text;
        this.args = null;
    }

    MutableComponent(String key, Object[] args) {
        this.text = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        this.formats.addAll(Arrays.asList(formats));
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text);
        // A translatable prints as its key with the arguments in brackets, such as key[1, 2],
        // where the game looks the key up in the language file and fills the arguments in.
        if (args != null && args.length > 0) {
            sb.append('[');
            for (int i = 0; i < args.length; i++) {
                if (i > 0) sb.append(", ");
                sb.append(args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]));
            }
            sb.append(']');
        }
        for (Component sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Formatting is left out of equality and the hash here, while the game's equals also
        // compares the style.
        return o instanceof MutableComponent c && text.equals(c.text) && Arrays.equals(args, c.args) && siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() { return text.hashCode() * 31 + siblings.hashCode(); }

    @Override
    public String toString() { return getString(); }
}
