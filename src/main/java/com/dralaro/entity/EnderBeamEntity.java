/*
 * Beam entity that exists only while its caster keeps renewing it. Each refresh call records the
 * caster and the current game time, moves the entity to the beam start, and writes the owner id,
 * phase, clamped strength and end point into synched data, so clients draw the beam from the
 * getters alone. Each server tick then checks that the caster and its animation state still hold.
 * The beam is never saved, so a loaded copy removes itself.
 */
package com.dralaro.entity;

import com.dralaro.registry.ModAttachments;
import com.dralaro.registry.ModEntities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class EnderBeamEntity extends Entity {
    /**
     * Owner is synched as an entity id rather than an object; -1 is the default until the first
     * refresh.
     */
    private static final EntityDataAccessor<Integer> OWNER = SynchedEntityData.defineId(EnderBeamEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> PHASE = SynchedEntityData.defineId(EnderBeamEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> STRENGTH = SynchedEntityData.defineId(EnderBeamEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Vector3f> END = SynchedEntityData.defineId(EnderBeamEntity.class, EntityDataSerializers.VECTOR3);
    private ServerPlayer owner;
    /**
     * Game time of the last refresh; tick compares it against the current time.
     */
    private long refreshed;

    public EnderBeamEntity(EntityType<? extends EnderBeamEntity> type, Level level) {
        super(type, level);
        // The beam sets no physics and no gravity, so it stays exactly where refresh places it.
        noPhysics = true;
        setNoGravity(true);
    }
    public EnderBeamEntity(Level level) { this(ModEntities.ENDER_BEAM.get(), level); }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { builder.define(OWNER, -1); builder.define(PHASE, 0); builder.define(STRENGTH, 0f); builder.define(END, new Vector3f()); }

    /**
     * Must be called on the server every tick or two: more than three ticks without a call gets
     * the beam discarded in tick.
     */
    public void refresh(ServerPlayer caster, Vec3 start, Vec3 end, int phase, float strength) {
        owner = caster;
        refreshed = level().getGameTime();
        setPos(start);
        entityData.set(OWNER, caster.getId());
        entityData.set(PHASE, phase);
        // Clamps strength into 0..1, so 1.7 becomes 1 and -0.2 becomes 0.
        entityData.set(STRENGTH, Math.max(0f, Math.min(1f, strength)));
        // END holds the offset from start, not an absolute point, so it stays valid when setPos
        // moves the beam; getEndOffset and getBeamBounds add it back to position().
        entityData.set(END, end.subtract(start).toVector3f());
    }

    /**
     * On the client the owner is resolved from the synched id, because the ServerPlayer field is
     * only set by refresh on the server.
     */
    public Entity getOwner() { return level().isClientSide ? level().getEntity(entityData.get(OWNER)) : owner; }
    public int getPhase() { return entityData.get(PHASE); }
    public float getStrength() { return entityData.get(STRENGTH); }
    public Vec3 getEndOffset() { return new Vec3(entityData.get(END)); }
    /**
     * Box spanning start to end, grown by 1.2 blocks on every side for collision or hit queries
     * around the beam.
     */
    public AABB getBeamBounds() { return new AABB(position(), position().add(getEndOffset())).inflate(1.2D); }
    /**
     * 16384 is 128 squared, so the beam renders from up to 128 blocks away.
     */
    @Override public boolean shouldRenderAtSqrDistance(double distance) { return distance < 16384D; }
    @Override public boolean canUsePortal(boolean allowVehicles) { return false; }

    @Override
    public void tick() {
        super.tick();
        // Server side: the beam lives only while its caster keeps refreshing it during the "cast" animation
        if (!level().isClientSide && (owner == null || !owner.isAlive() || owner.isRemoved() || owner.level() != level() || level().getGameTime() - refreshed > 3 || !owner.getData(ModAttachments.TRANSFORMATION_DATA).isTransformed() || !"cast".equals(owner.getData(ModAttachments.TRANSFORMATION_DATA).getActiveAnimationName()))) discard();
    }

    /**
     * A beam read back from saved data is discarded at once, since no caster can be refreshing it.
     */
    @Override protected void readAdditionalSaveData(CompoundTag tag) { discard(); }
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
}
