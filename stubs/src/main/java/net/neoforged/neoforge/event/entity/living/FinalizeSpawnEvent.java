// Stand-in for NeoForge 21.1 (net.neoforged): only the members this mod calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.bus.api.ICancellableEvent;

public class FinalizeSpawnEvent extends MobSpawnEvent implements ICancellableEvent {
    private final MobSpawnType spawnType;
    private boolean spawnCancelled;

    // Stand-in constructor: the difficulty, group data and spawner of the real one are left out.
    public FinalizeSpawnEvent(Mob entity, ServerLevelAccessor level, double x, double y, double z, MobSpawnType spawnType) {
        super(entity, level, x, y, z);
        this.spawnType = spawnType;
    }

    public MobSpawnType getSpawnType() {
        return spawnType;
    }

    // A cancelled spawn does not add the mob at all.
    public void setSpawnCancelled(boolean cancel) {
        this.spawnCancelled = cancel;
    }

    public boolean isSpawnCancelled() {
        return spawnCancelled;
    }
}
