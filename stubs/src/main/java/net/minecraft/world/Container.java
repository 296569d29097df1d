// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface Container {
    int getContainerSize();

    boolean isEmpty();

    ItemStack getItem(int slot);

    ItemStack removeItem(int slot, int amount);

    ItemStack removeItemNoUpdate(int slot);

    void setItem(int slot, ItemStack stack);

    void setChanged();

    boolean stillValid(Player player);

    void clearContent();

    default int getMaxStackSize() {
        return 99;
    }

    default boolean canPlaceItem(int slot, ItemStack stack) {
        return true;
    }

    // Still there, and the player within 8 blocks of its centre.
    static boolean stillValidBlockEntity(BlockEntity blockEntity, Player player) {
        if (blockEntity.isRemoved() || blockEntity.getLevel() == null) return false;
        if (blockEntity.getLevel().getBlockEntity(blockEntity.getBlockPos()) != blockEntity) return false;
        // This uses a fixed 8-block radius from the centre, while the game checks the player's
        // block interaction range plus a distance buffer.
        return player.distanceToSqr(blockEntity.getBlockPos().getCenter()) <= 64.0;
    }
}
