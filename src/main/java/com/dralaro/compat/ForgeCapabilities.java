package com.dralaro.compat;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;

/**
 * Looks up a Forge capability on the block entity at a position, if its chunk is loaded.
 */
public final class ForgeCapabilities {
    private ForgeCapabilities() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Level level, Capability<T> capability, BlockPos pos, Direction side) {
        if (!level.m_46805_(pos)) return null;
        var blockEntity = level.m_7702_(pos);
        // An absent capability becomes null instead of an empty optional, so callers need only a
        // null check.
        return blockEntity == null
                ? null
                : (T) blockEntity.getCapability(capability, side).orElse(null);
    }
}
