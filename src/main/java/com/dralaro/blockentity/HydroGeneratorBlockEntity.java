/*
 * Each server tick samples the block in front of the FACING side, adds its power to stored energy
 * up to CAPACITY, then offers up to MAX_OUTPUT to neighbouring energy receivers, starting from a
 * different face each tick. flow, direction, rate, output and energy are inherited fields.
 * serverTick writes them and calls sync when flow or direction changes and every 20 game ticks.
 * clientTick turns the synced flow and direction into a rotor angle, which getAngle interpolates
 * for rendering.
 */
package com.dralaro.blockentity;

import com.dralaro.block.EarlyPowerBlock;
import com.dralaro.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

/** Generates energy from fluid flowing at its intake and pushes it to neighbouring receivers. */
public final class HydroGeneratorBlockEntity extends EarlyPowerBlockEntity {
    public static final int CAPACITY = 32000;
    public static final int MAX_OUTPUT = 256;
    /**
     * Offset into Direction.values() where the next push starts; it advances by one each tick, so
     * no single face always gets first claim on the budget.
     */
    private int faceCursor;
    /**
     * Client-side render state in degrees, kept strictly between -360 and 360 by clientTick.
     */
    private float previousAngle;
    private float angle;

    public HydroGeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.HYDRO_GENERATOR.get(), pos, state, CAPACITY, true);
    }

    public BlockPos getIntakePos() {
        return worldPosition.relative(getBlockState().getValue(EarlyPowerBlock.FACING));
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, HydroGeneratorBlockEntity be) {
        int oldFlow = be.flow;
        int oldDirection = be.direction;
        BlockPos intake = be.getIntakePos();
        // Reset before sampling, so a tick with no flow reports zero flow, generation and output
        // instead of the previous tick's values.
        be.flow = 0;
        be.rate = 0;
        be.output = 0;
        HydroFlow sample = HydroFlow.sample(level, intake, false);
        be.flow = sample.strength();
        if (sample.power() > 0) {
            Direction right = state.getValue(EarlyPowerBlock.FACING).getClockWise();
            // Projects the flow onto the clockwise side of FACING: a value below -0.001 spins -1,
            // anything else +1. Direction is updated only when power is positive, so a stopped
            // generator keeps its last sign.
            be.direction = sample.velocity().x * right.getStepX()
                    + sample.velocity().z * right.getStepZ() < -0.001D ? -1 : 1;
            // Clamped to free space: energy 31,990 and power 56 give a rate of 10.
            be.rate = Math.min(CAPACITY - be.energy, sample.power());
            be.energy += be.rate;
        }

        int budget = Math.min(MAX_OUTPUT, be.energy);
        Direction[] faces = Direction.values();
        // Stops once the budget is spent; the modulo wraps the cursor offset, so each of the six
        // faces is tried at most once per tick.
        for (int i = 0; i < faces.length && budget > 0; i++) {
            Direction face = faces[(i + be.faceCursor) % faces.length];
            BlockPos target = pos.relative(face);
            if (!level.hasChunkAt(target)) {
                continue;
            }
            IEnergyStorage receiver = level.getCapability(Capabilities.EnergyStorage.BLOCK, target, face.getOpposite());
            if (receiver == null || !receiver.canReceive()) {
                continue;
            }
            // Clamping to between 0 and budget keeps sent no greater than stored energy, whatever
            // amount the receiver reports.
            int sent = Math.max(0, Math.min(budget, receiver.receiveEnergy(budget, false)));
            budget -= sent;
            be.energy -= sent;
            be.output += sent;
        }
        be.faceCursor = (be.faceCursor + 1) % faces.length;
        if (be.rate > 0 || be.output > 0) {
            be.setChanged();
        }
        // The 20-tick check also resyncs while flow and direction hold steady.
        if (oldFlow != be.flow || oldDirection != be.direction || level.getGameTime() % 20L == 0L) {
            be.sync();
        }
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, HydroGeneratorBlockEntity be) {
        be.previousAngle = be.angle;
        // Flow 1000 turns 5 degrees per tick and the falling-water maximum of 1500 turns 7.5,
        // signed by direction.
        be.angle += be.direction * be.flow / 1000.0F * 5.0F;
        // Both angles shift by the same wrap, so interpolating between them never jumps a full
        // turn.
        if (Math.abs(be.angle) >= 360.0F) {
            float wrap = be.angle > 0.0F ? 360.0F : -360.0F;
            be.angle -= wrap;
            be.previousAngle -= wrap;
        }
    }

    public float getAngle(float partial) {
        return Mth.lerp(partial, previousAngle, angle);
    }
}
