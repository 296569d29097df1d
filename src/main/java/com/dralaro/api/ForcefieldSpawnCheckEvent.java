/*
 * Carries one entity through the event bus so that listeners can veto it. Any listener may call
 * reject, and nothing in this class clears the flag again. The code that posted the event reads
 * isRejected after all listeners have run.
 */
package com.dralaro.api;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;

public final class ForcefieldSpawnCheckEvent extends Event {

    private final Entity entity;
    private boolean rejected;

    public ForcefieldSpawnCheckEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return this.entity;
    }

    public void reject() {
        this.rejected = true;
    }

    public boolean isRejected() {
        return this.rejected;
    }

}
