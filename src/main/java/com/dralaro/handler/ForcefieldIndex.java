/*
 * Maps each chunk to the super forcefield block entities whose square reach, the block position
 * plus or minus the radius on X and Z, overlaps it. register records the chunk set it filled and
 * remove undoes exactly that set, which keeps the two maps in step. at and within answer by chunk,
 * so they return candidates, not a distance check. All state is static and unsynchronised, and
 * clear empties both maps.
 */
package com.dralaro.handler;

import com.dralaro.blockentity.SuperForcefieldBlockEntity;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

final class ForcefieldIndex {
    /**
     * Keeps the level, radius and chunks a block entity was indexed with, so remove still finds
     * its buckets after those values change.
     */
    private record Entry(Level level, int radius, Set<Long> chunks) {
    }

    /**
     * Level to chunk key to the forcefields touching that chunk; the WeakHashMap holds level keys
     * weakly.
     */
    private static final Map<Level, Map<Long, Set<SuperForcefieldBlockEntity>>> BUCKETS = new WeakHashMap<>();
    /**
     * Identity keys, so each block entity object is tracked by reference rather than by equals.
     */
    private static final Map<SuperForcefieldBlockEntity, Entry> ENTRIES = new IdentityHashMap<>();

    static void clear() {
        BUCKETS.clear();
        ENTRIES.clear();
    }

    static void register(SuperForcefieldBlockEntity be) {
        Level level = be.getLevel();
        // Block entities with no level or in a client-side level are never indexed.
        if (level == null || level.isClientSide()) return;

        Entry previous = ENTRIES.get(be);
        // The same level and radius mean the stored chunk set still applies, so the work is
        // skipped; the position is not compared.
        if (previous != null && previous.level == level && previous.radius == be.getRadius()) return;

        // Dropping the old registration first keeps a changed radius from leaving stale buckets
        // behind.
        remove(be);

        Set<Long> chunks = new HashSet<>();
        BlockPos p = be.getBlockPos();
        int r = be.getRadius();
        Map<Long, Set<SuperForcefieldBlockEntity>> buckets = BUCKETS.computeIfAbsent(level, ignored -> new HashMap<>());
        // Shifting right by 4 floors to a chunk coordinate, negatives included: x 20 with radius
        // 10 spans blocks 10 to 30, chunks 0 to 1; x -5 with radius 3 spans -8 to -2, chunk -1
        // only.
        for (int x = (p.getX() - r) >> 4; x <= (p.getX() + r) >> 4; x++) {
            for (int z = (p.getZ() - r) >> 4; z <= (p.getZ() + r) >> 4; z++) {
                long key = ChunkPos.asLong(x, z);
                chunks.add(key);
                buckets.computeIfAbsent(key, ignored -> new HashSet<>()).add(be);
            }
        }
        ENTRIES.put(be, new Entry(level, r, chunks));
    }

    static void remove(SuperForcefieldBlockEntity be) {
        Entry entry = ENTRIES.remove(be);
        if (entry == null) return;
        Map<Long, Set<SuperForcefieldBlockEntity>> buckets = BUCKETS.get(entry.level);
        if (buckets == null) return;

        for (long key : entry.chunks) {
            Set<SuperForcefieldBlockEntity> values = buckets.get(key);
            if (values == null) continue;

            values.remove(be);
            // Empty sets and empty level maps are removed, so lookups find no bucket rather than
            // an empty one.
            if (values.isEmpty()) {
                buckets.remove(key);
            }
        }
        if (buckets.isEmpty()) {
            BUCKETS.remove(entry.level);
        }
    }

    static Collection<SuperForcefieldBlockEntity> at(Level level, BlockPos pos) {
        Map<Long, Set<SuperForcefieldBlockEntity>> buckets = BUCKETS.get(level);
        if (buckets == null) return List.of();
        // The returned set is the bucket itself, not a copy.
        return buckets.getOrDefault(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4), Set.of());
    }

    static Collection<SuperForcefieldBlockEntity> within(Level level, AABB bounds) {
        Map<Long, Set<SuperForcefieldBlockEntity>> buckets = BUCKETS.get(level);
        if (buckets == null) return List.of();

        int minX = (int) Math.floor(bounds.minX) >> 4;
        int maxX = (int) Math.floor(bounds.maxX) >> 4;
        int minZ = (int) Math.floor(bounds.minZ) >> 4;
        int maxZ = (int) Math.floor(bounds.maxZ) >> 4;
        // A set, so a forcefield covering several chunks of the box is listed once.
        Set<SuperForcefieldBlockEntity> result = new HashSet<>();
        // Iterate whichever is smaller: the populated buckets or the chunks covered by the box
        if ((long) (maxX - minX + 1) * (maxZ - minZ + 1) > buckets.size()) {
            for (Map.Entry<Long, Set<SuperForcefieldBlockEntity>> entry : buckets.entrySet()) {
                int x = ChunkPos.getX(entry.getKey());
                int z = ChunkPos.getZ(entry.getKey());
                if (x >= minX && x <= maxX && z >= minZ && z <= maxZ) {
                    result.addAll(entry.getValue());
                }
            }
        } else {
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    result.addAll(buckets.getOrDefault(ChunkPos.asLong(x, z), Set.of()));
                }
            }
        }
        return result;
    }
}
