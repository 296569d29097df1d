/*
 * Keeps short-lived client-side forcefield visuals keyed by block position. Two kinds are kept: a
 * single radius preview that lasts three seconds of wall-clock time, and per-position lists of hit
 * points that expire after 12 game ticks. Every entry point first compares the current client
 * level with the last one seen. When the level has changed, all impacts and the preview are
 * dropped, so nothing carries over between worlds.
 */
package com.dralaro.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public final class ForcefieldVisuals {
    public record Impact(Vec3 position, long tick) {
    }

    private static final Map<BlockPos, List<Impact>> IMPACTS = new HashMap<>();
    /**
     * Held only for an identity comparison against the current client level.
     */
    private static Object world;
    private static BlockPos previewPos;
    private static int previewRadius;
    private static long expires;

    private static void checkWorld() {
        Object current = Minecraft.getInstance().level;
        if (world != current) {
            IMPACTS.clear();
            previewPos = null;
            world = current;
        }
    }

    public static void preview(BlockPos pos, int radius) {
        checkWorld();
        previewPos = pos.immutable();
        previewRadius = radius;
        expires = System.currentTimeMillis() + 3000L;
    }

    public static int previewRadius(BlockPos pos) {
        checkWorld();
        // Returns 0 for any other position, for a preview that has expired, or when there is no
        // preview.
        return pos.equals(previewPos) && System.currentTimeMillis() < expires ? previewRadius : 0;
    }

    public static void impact(BlockPos pos, Vec3 point) {
        checkWorld();
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return;
        List<Impact> list = IMPACTS.computeIfAbsent(pos.immutable(), p -> new ArrayList<>());
        // Old hits are pruned before the cap check, so an impact at tick 100 is kept through tick
        // 112 and dropped at 113. Once ten recent hits are stored, further hits are ignored until
        // older ones age out.
        list.removeIf(i -> level.getGameTime() - i.tick() > 12L);
        if (list.size() < 10) list.add(new Impact(point, level.getGameTime()));
    }

    public static List<Impact> impacts(BlockPos pos) {
        checkWorld();
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return List.of();
        // Reading also prunes every position and removes emptied keys, so stale positions do not
        // pile up in the map.
        IMPACTS.values().forEach(list -> list.removeIf(i -> level.getGameTime() - i.tick() > 12L));
        IMPACTS.entrySet().removeIf(e -> e.getValue().isEmpty());
        return IMPACTS.getOrDefault(pos, List.of());
    }
}
