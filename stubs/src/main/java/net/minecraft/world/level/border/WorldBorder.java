// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

// The default border: centred on 0, 0 and 59999968 blocks wide.
public class WorldBorder {
    private final double centerX = 0.0D;
    private final double centerZ = 0.0D;
    /**
     * Centre and size are fixed here; the game's border can be moved and resized.
     */
    private final double size = 5.9999968E7D;

    private double getMinX() {
        return centerX - size / 2.0D;
    }

    private double getMaxX() {
        return centerX + size / 2.0D;
    }

    private double getMinZ() {
        return centerZ - size / 2.0D;
    }

    private double getMaxZ() {
        return centerZ + size / 2.0D;
    }

    public boolean isWithinBounds(BlockPos pos) {
        return pos.getX() + 1 > getMinX() && pos.getX() < getMaxX() && pos.getZ() + 1 > getMinZ() && pos.getZ() < getMaxZ();
    }

    public boolean isWithinBounds(AABB box) {
        return box.maxX > getMinX() && box.minX < getMaxX() && box.maxZ > getMinZ() && box.minZ < getMaxZ();
    }
}
