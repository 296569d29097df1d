/*
 * Joins two generators that face each other with the aligned shafts between them. discover builds
 * it, and the constructor registers it in every member's connection field. generate sums wheel
 * power once per tick and splits it between the two generators' local buffers, capped by the
 * shared capacity. extract draws from both buffers under a per-tick export limit that both ends
 * share. An invalidated network is replaced only when a generator's network() call rediscovers.
 */
package com.dralaro.blockentity;

import com.dralaro.block.WaterwheelGeneratorBlock;
import com.dralaro.block.WaterwheelShaftBlock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public final class WaterwheelNetwork {
    /**
     * first is the generator that ran discovery; second is the opposing end.
     */
    final WaterwheelGeneratorBlockEntity first, second;
    final List<WaterwheelShaftBlockEntity> shafts;
    final int wheels;
    boolean valid = true;
    private long generatedTick = Long.MIN_VALUE, exportTick = Long.MIN_VALUE, exported;
    long rate;
    int active;

    private WaterwheelNetwork(WaterwheelGeneratorBlockEntity first, WaterwheelGeneratorBlockEntity second,
                              List<WaterwheelShaftBlockEntity> shafts, int wheels) {
        this.first = first;
        this.second = second;
        this.shafts = List.copyOf(shafts);
        this.wheels = wheels;
        // Each end gets 16000 per wheel, which together equal capacity(), 32000 per wheel.
        first.localCapacity = second.localCapacity = 16000L * wheels;
        second.connection = this;
        first.connection = this;
        for (var shaft : shafts) shaft.connection = this;
    }

    // Walks along the generator's facing over aligned shafts until an opposing generator closes the line
    static WaterwheelNetwork discover(WaterwheelGeneratorBlockEntity start) {
        // Only the server forms networks.
        var level = start.getLevel();
        if (level == null || level.isClientSide || start.isRemoved()) return null;
        var facing = start.getBlockState().getValue(WaterwheelGeneratorBlock.FACING);
        var found = new ArrayList<WaterwheelShaftBlockEntity>();
        int wheels = 0;
        // Reaching an unloaded chunk ends the loop, and discovery returns null.
        for (var p = start.getBlockPos().relative(facing); level.hasChunkAt(p); p = p.relative(facing)) {
            var state = level.getBlockState(p);
            if (state.getBlock() instanceof WaterwheelShaftBlock && state.getValue(WaterwheelShaftBlock.AXIS) == facing.getAxis()
                    && level.getBlockEntity(p) instanceof WaterwheelShaftBlockEntity shaft) {
                found.add(shaft);
                if (state.getValue(WaterwheelShaftBlock.WHEEL)) wheels++;
                continue;
            }
            // Needs at least one shaft and one wheel, and the far generator must face back along
            // the line.
            if (!found.isEmpty() && wheels > 0 && state.getBlock() instanceof WaterwheelGeneratorBlock
                    && state.getValue(WaterwheelGeneratorBlock.FACING) == facing.getOpposite()
                    && level.getBlockEntity(p) instanceof WaterwheelGeneratorBlockEntity end) {
                // The far end's old network is invalidated so its members rediscover.
                if (end.connection != null) end.connection.invalidate();
                return new WaterwheelNetwork(start, end, found, wheels);
            }
            // Any other block breaks the line.
            return null;
        }
        return null;
    }

    /**
     * Zeroing retryTick lets both generators rediscover on their next network() call.
     */
    public void invalidate() { valid = false; second.retryTick = first.retryTick = 0L; }

    public static void invalidateAt(Level level, BlockPos pos) {
        if (level.isClientSide) return;
        if (level.getBlockEntity(pos) instanceof WaterwheelGeneratorBlockEntity end) end.invalidateStructure();
        if (level.getBlockEntity(pos) instanceof WaterwheelShaftBlockEntity shaft && shaft.connection != null) shaft.connection.invalidate();
        // Walks each horizontal direction over shafts aligned with that direction and invalidates
        // the first generator it reaches.
        for (var side : Direction.Plane.HORIZONTAL)
            for (var p = pos.relative(side); level.hasChunkAt(p); p = p.relative(side)) {
                var state = level.getBlockState(p);
                if (state.getBlock() instanceof WaterwheelGeneratorBlock && level.getBlockEntity(p) instanceof WaterwheelGeneratorBlockEntity end) {
                    end.invalidateStructure(); break;
                }
                // Stops at any block that is not a shaft or at a shaft on another axis.
                if (!(state.getBlock() instanceof WaterwheelShaftBlock) || state.getValue(WaterwheelShaftBlock.AXIS) != side.getAxis()) break;
            }
    }

    long stored() { return first.localEnergy + second.localEnergy; }
    long capacity() { return 32000L * wheels; }
    long exportLimit() { return 256L * wheels; }

    void generate(long now) {
        // Both generators call this each tick; generatedTick makes only the first call count.
        if (!valid || generatedTick == now) return;
        generatedTick = now;
        rate = 0L;
        active = 0;
        for (var shaft : shafts) {
            // A removed shaft invalidates the network and stops generation.
            if (shaft.isRemoved()) {
                invalidate();
                rate = 0L;
                return;
            }
            if (!shaft.getBlockState().getValue(WaterwheelShaftBlock.WHEEL)) continue;
            // Samples only when due, so this and the shaft's own tick do not sample twice.
            if (now >= shaft.nextSampleTick()) shaft.sampleWater();
            rate += shaft.getPower();
            if (shaft.getPower() > 0) active++;
        }
        // Production is capped by free space: a rate of 500 with 32000 capacity and 31800 stored
        // gives 200, and rate then reports 200.
        long produced = Math.min(rate, Math.max(0L, capacity() - stored()));
        rate = produced;
        // An odd remainder goes to first: 201 splits as 101 and 100.
        long firstShare = produced / 2L + produced % 2L;
        long secondShare = produced - firstShare;
        first.localEnergy += firstShare;
        second.localEnergy += secondShare;
        if (produced > 0) {
            first.setChanged();
            second.setChanged();
        }
    }

    int extract(WaterwheelGeneratorBlockEntity source, int requested, boolean simulate, long now) {
        // exported is shared by both ends, so with one wheel a 200 draw from one end leaves 56 for
        // the other in the same tick.
        if (exportTick != now) { exportTick = now; exported = 0L; }
        int amount = (int) Math.min(Math.min(Math.max(0, requested), stored()), Math.max(0L, exportLimit() - exported));
        if (!simulate && amount > 0) {
            var other = source == first ? second : first;
            // Drains the source's own buffer first, then the other end: with 30 in the source and
            // 100 requested, 30 comes from the source and 70 from the other end.
            long own = Math.min(source.localEnergy, amount);
            source.localEnergy -= own;
            other.localEnergy -= amount - own;
            exported += amount;
            source.setChanged();
            other.setChanged();
        }
        return amount;
    }
}
