// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft;

public enum ChatFormatting {
    DARK_AQUA('3'), GOLD('6'), GRAY('7'), AQUA('b'), RED('c'), YELLOW('e'), BOLD('l');

    private final char code;

    ChatFormatting(char code) { this.code = code; }

    @Override
    public String toString() { return "\u00a7" + code; }
}
