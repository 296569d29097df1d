// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.world.item;

public enum Rarity {
    UNCOMMON,
    RARE,
    EPIC
}
