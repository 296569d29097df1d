/*
 * Reads the fluid in one block and turns it into a power figure, a strength scaled by 1000 and the
 * fluid's flow vector. sample returns the shared STILL value when the chunk is unloaded, there is
 * no fluid (or no water when waterOnly is set), or the flow is negligible. Otherwise strength
 * rises with the fluid amount and with the largest height difference to same-type horizontal
 * neighbours, and falling fluid gets a fixed 1.5.
 */
package com.dralaro.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

/** Samples the fluid at an intake and converts its flow into power and visual speed. */
public record HydroFlow(int power, int strength, Vec3 velocity) {
    public static final HydroFlow STILL = new HydroFlow(0, 0, Vec3.ZERO);

    public static HydroFlow sample(Level level, BlockPos intake, boolean waterOnly) {
        if (!level.hasChunkAt(intake)) {
            return STILL;
        }
        FluidState fluid = level.getFluidState(intake);
        if (fluid.isEmpty() || waterOnly && !fluid.is(FluidTags.WATER)) {
            return STILL;
        }
        Vec3 velocity = fluid.getFlow(level, intake);
        // A squared-length threshold of 1.0E-4 treats any flow speed below 0.01 as still.
        if (velocity.lengthSqr() <= 1.0E-4D) {
            return STILL;
        }

        double drop = 0.0D;
        // Neighbours in unloaded chunks are skipped, and only fluid of the same type counts toward
        // the drop.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos neighbor = intake.relative(d);
            if (!level.hasChunkAt(neighbor)) {
                continue;
            }
            FluidState other = level.getFluidState(neighbor);
            if (fluid.getType().isSame(other.getType())) {
                drop = Math.max(drop, Math.abs(fluid.getOwnHeight() - other.getOwnHeight()));
            }
        }
        boolean falling = fluid.hasProperty(FlowingFluid.FALLING) && fluid.getValue(FlowingFluid.FALLING);
        // Example: amount 8 and drop 0.25 give 0.25 + 0.5 + 0.25 * 0.5 = 0.875, so power 56 and
        // strength 875; falling fluid gives power 96 and strength 1500.
        double strength = falling ? 1.5D : Math.min(1.0D,
                0.25D + 0.5D * fluid.getAmount() / 8.0D + 0.25D * Math.min(1.0D, drop * 2.0D));
        // Power is floored at 1, so any sample that gets this far yields at least one unit.
        return new HydroFlow(Math.max(1, (int) Math.round(strength * 64.0D)),
                (int) Math.round(strength * 1000.0D), velocity);
    }
}
