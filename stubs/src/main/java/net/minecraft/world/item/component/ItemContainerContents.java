// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

// The stacks an item holds, kept as copies by slot.
public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());

    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        this.items = items;
    }

    public static ItemContainerContents fromItems(List<ItemStack> items) {
        List<ItemStack> copies = new ArrayList<>(items.size());
        for (ItemStack stack : items) copies.add(stack.copy());
        int size = copies.size();
        while (size > 0 && copies.get(size - 1).isEmpty()) size--;
        return new ItemContainerContents(List.copyOf(copies.subList(0, size)));
    }

    public void copyInto(NonNullList<ItemStack> list) {
        for (int i = 0; i < list.size(); i++) {
            list.set(i, i < items.size() ? items.get(i).copy() : ItemStack.EMPTY);
        }
    }

    // NeoForge
    public int getSlots() {
        return items.size();
    }

    // NeoForge
    public ItemStack getStackInSlot(int slot) {
        return items.get(slot).copy();
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ItemContainerContents contents) || contents.items.size() != items.size()) return false;
        for (int i = 0; i < items.size(); i++) {
            ItemStack a = items.get(i);
            ItemStack b = contents.items.get(i);
            if (a.getCount() != b.getCount() || !ItemStack.isSameItemSameComponents(a, b)) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes only the slot count, so equal contents still hash equal; the game's class hashes
        // the stacks themselves.
        return items.size();
    }
}
