// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.util;

// A line of text laid out for drawing; the mod only passes these on.
public interface FormattedCharSequence {
}
