// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

// Per-item cooldown end times, counted in this object's own ticks.
public class ItemCooldowns {
    private final Map<Item, Integer> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(Item item) {
        Integer end = cooldowns.get(item);
        return end != null && end > tickCount;
    }

    public void addCooldown(Item item, int ticks) {
        cooldowns.put(item, tickCount + ticks);
    }

    public void tick() {
        tickCount++;
        cooldowns.values().removeIf(end -> end <= tickCount);
    }
}
