// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    public boolean isBaby() {
        return age < 0;
    }

    // Babies start at -24000 ticks, as in the game.
    public void setBaby(boolean baby) {
        age = baby ? -24000 : 0;
    }
}
