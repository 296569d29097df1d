/*
 * Shared energy pool for a group of connected pipes: capacity is BUFFER_PER_PIPE per position, and
 * every read and transfer uses one long storedEnergy. tick, called by a single member, rescans
 * neighbouring blocks for energy capabilities at most once per 20 game ticks, then offers up to
 * MAX_TRANSFER split among the receivers that accept in simulation, starting from a rotating
 * index. Once invalidated, transfers return 0 and member entities hold frozen shares, and
 * getEnergyShare splits the pool so the per-position amounts add up to storedEnergy.
 */
package com.dralaro.blockentity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

public class EnergyPipeNetwork {
    public static final int BUFFER_PER_PIPE = 2_000_000;
    public static final int MAX_TRANSFER = 2_000_000;

    /**
     * The neighbour position and the face of it that touches the pipe, used for capability
     * lookups.
     */
    private record ConsumerTarget(BlockPos pos, Direction side) {}

    private final Set<BlockPos> pipes = new HashSet<>();
    /**
     * pipes may hold positions without an entity, from the position-only addPipe; only members are
     * frozen on invalidation and marked dirty.
     */
    private final Map<BlockPos, EnergyPipeBlockEntity> members = new HashMap<>();
    /**
     * Lazily built rank of each position in ascending BlockPos.asLong order, used to hand out the
     * division remainder.
     */
    private final Map<BlockPos, Integer> ranks = new HashMap<>();
    /**
     * Limits markMembersChanged to one setChanged round per game tick.
     */
    private long lastDirtyTick = Long.MIN_VALUE;
    private long showTransferUntil = Long.MIN_VALUE;
    private final List<ConsumerTarget> cachedTargets = new ArrayList<>();
    private long nextScan;
    private int firstTarget;
    private long storedEnergy = 0;
    private boolean valid = true;

    public boolean isValid() { return valid; }

    public void invalidate() {
        if (!valid) return;
        // Shares are frozen into the entities before members is cleared; valid is still true here,
        // so each freezeEnergy matches this network.
        for (Map.Entry<BlockPos, EnergyPipeBlockEntity> entry : members.entrySet()) entry.getValue().freezeEnergy(this, getEnergyShare(entry.getKey()));
        members.clear();
        valid = false;
    }

    public void removePipe(BlockPos pos) {
        members.remove(pos);
        pipes.remove(pos);
        // Cleared because removing a position shifts the ranks of the ones after it.
        ranks.clear();
        // Clamped to the smaller capacity: 3 pipes holding 5_000_000 drop to 2 pipes with room for
        // 4_000_000, and the extra 1_000_000 is gone.
        storedEnergy = Math.min(storedEnergy, getCapacity());
        invalidate();
    }

    public void addPipe(EnergyPipeBlockEntity pipe, int initialEnergy) {
        addPipe(pipe.getBlockPos(), initialEnergy);
        members.put(pipe.getBlockPos(), pipe);
    }

    // Splits the stored energy evenly; the remainder goes to the lowest-ranked positions
    public int getEnergyShare(BlockPos pos) {
        if (!pipes.contains(pos) || pipes.isEmpty()) return 0;

        // Example: 10 stored over 3 pipes gives share 3 and remainder 1, so rank 0 gets 4 and
        // ranks 1 and 2 get 3, totalling 10.
        long share = storedEnergy / pipes.size();
        long remainder = storedEnergy % pipes.size();

        // The size check only catches changes in count, which is why removePipe clears ranks
        // explicitly.
        if (ranks.size() != pipes.size()) {
            ranks.clear();
            List<BlockPos> sorted = pipes.stream()
                    .sorted(Comparator.comparingLong(BlockPos::asLong))
                    .toList();
            for (int i = 0; i < sorted.size(); i++) ranks.put(sorted.get(i), i);
        }

        long rank = ranks.get(pos);
        return (int) (share + (rank < remainder ? 1 : 0));
    }

    private void markMembersChanged() {
        if (members.isEmpty()) return;
        Level level = members.values().iterator().next().getLevel();
        // Skips when the members were already marked dirty this game tick.
        if (level != null && lastDirtyTick == level.getGameTime()) return;
        if (level != null) lastDirtyTick = level.getGameTime();

        for (EnergyPipeBlockEntity pipe : members.values()) {
            pipe.setChanged();
        }
    }

    private void recordTransfer() {
        if (!members.isEmpty()) {
            Level level = members.values().iterator().next().getLevel();
            // Keeps the pipes lit for 6 game ticks after the latest transfer.
            if (level != null) showTransferUntil = level.getGameTime() + 6;
        }
        markMembersChanged();
    }

    public boolean hasEnergyOrRecentTransfer(long tick) {
        return storedEnergy > 0 || tick < showTransferUntil;
    }

    public Set<BlockPos> getPipes() { return pipes; }
    /**
     * A duplicate position is ignored and adds no energy; otherwise the total is capped at the
     * grown capacity.
     */
    public void addPipe(BlockPos pos, int initialEnergy) { if (pipes.add(pos)) { storedEnergy += initialEnergy; long cap = getCapacity(); if (storedEnergy > cap) storedEnergy = cap; } }
    public long getCapacity() { return (long) pipes.size() * BUFFER_PER_PIPE; }
    public long getStoredEnergy() { return storedEnergy; }
    public void setStoredEnergy(long energy) { storedEnergy = Math.max(0, Math.min(getCapacity(), energy)); markMembersChanged(); }

    public int receiveEnergy(int maxReceive, boolean simulate) {
        if (!valid || maxReceive <= 0) return 0;
        long space = getCapacity() - storedEnergy;
        if (space <= 0) return 0;
        // Limited by the request, MAX_TRANSFER and free space; with 500 free and 1000 offered, 500
        // is accepted.
        int toAccept = (int) Math.min(maxReceive, Math.min(MAX_TRANSFER, space));
        if (!simulate && toAccept > 0) {
            storedEnergy += toAccept;
            recordTransfer();
        }
        return toAccept;
    }

    public int extractEnergy(int maxExtract, boolean simulate) {
        if (!valid || maxExtract <= 0 || storedEnergy <= 0) return 0;
        int toExtract = (int) Math.min(maxExtract, Math.min(MAX_TRANSFER, storedEnergy));
        if (!simulate && toExtract > 0) {
            storedEnergy -= toExtract;
            recordTransfer();
        }
        return toExtract;
    }

    public void tick(Level level) {
        // Nothing to scan or push when the pool is empty, so rescans only happen while energy is
        // stored.
        if (!valid || level.isClientSide || storedEnergy <= 0 || pipes.isEmpty()) return;

        // Rescan neighbouring consumers once per second
        if (level.getGameTime() >= nextScan) {
            nextScan = level.getGameTime() + 20;
            cachedTargets.clear();
            for (BlockPos pipePos : pipes) {
                for (Direction dir : Direction.values()) {
                    BlockPos neighborPos = pipePos.relative(dir);
                    // Skips unloaded neighbours and this network's own pipes so the pool never
                    // feeds itself.
                    if (!level.hasChunkAt(neighborPos) || pipes.contains(neighborPos)) continue;
                    Direction opposite = dir.getOpposite();
                    IEnergyStorage storage = level.getCapability(Capabilities.EnergyStorage.BLOCK, neighborPos, opposite);
                    // Falls back to a sideless lookup for blocks that only expose an unsided
                    // capability.
                    if (storage == null) storage = level.getCapability(Capabilities.EnergyStorage.BLOCK, neighborPos, null);
                    if (storage != null) cachedTargets.add(new ConsumerTarget(neighborPos, opposite));
                }
            }
        }

        // Re-checked because the scan above may have found no consumers.
        if (cachedTargets.isEmpty() || storedEnergy <= 0) return;

        int toDistribute = (int) Math.min(storedEnergy, MAX_TRANSFER);
        List<IEnergyStorage> receivers = new ArrayList<>();
        for (int i = 0; i < cachedTargets.size(); i++) {
            // Starting at firstTarget rotates which consumer is offered energy first from tick to
            // tick.
            ConsumerTarget target = cachedTargets.get((firstTarget + i) % cachedTargets.size());
            if (!level.hasChunkAt(target.pos)) continue;
            IEnergyStorage storage = level.getCapability(Capabilities.EnergyStorage.BLOCK, target.pos, target.side);
            if (storage == null) storage = level.getCapability(Capabilities.EnergyStorage.BLOCK, target.pos, null);
            // Only positions are cached, so the capability is fetched again each tick, and only
            // consumers accepting a simulated offer count as receivers.
            if (storage != null && storage.canReceive() && storage.receiveEnergy(toDistribute, true) > 0) receivers.add(storage);
        }

        // Even split: 2_000_000 over 3 receivers is 666_666 each, leaving 2 in the pool; the max
        // keeps the offer at least 1 for small amounts.
        int perTarget = Math.max(1, toDistribute / Math.max(1, receivers.size()));
        for (IEnergyStorage storage : receivers) {
            if (storedEnergy <= 0 || toDistribute <= 0) break;
            // The offer never exceeds this tick's remaining budget or the pool.
            int offer = (int) Math.min(toDistribute, Math.min(perTarget, storedEnergy));
            int accepted = storage.receiveEnergy(offer, false);
            if (accepted > 0) {
                storedEnergy -= accepted;
                toDistribute -= accepted;
                recordTransfer();
            }
        }
        // Rotate the starting consumer each tick
        firstTarget = (firstTarget + 1) % cachedTargets.size();
    }
}
