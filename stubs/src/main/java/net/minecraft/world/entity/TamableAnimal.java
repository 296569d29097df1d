// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends AgeableMob implements OwnableEntity {
    private boolean tame;
    private UUID ownerUUID;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean isTame() {
        return tame;
    }

    /**
     * Ignores the second flag; the game applies taming side effects when it is true.
     */
    public void setTame(boolean tame, boolean applyTamingSideEffects) {
        this.tame = tame;
    }

    @Override
    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUUID(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    public boolean isOwnedBy(LivingEntity entity) {
        return ownerUUID != null && ownerUUID.equals(entity.getUUID());
    }
}
