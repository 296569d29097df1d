package com.dralaro.entity;

import com.dralaro.handler.SuperForcefieldHandler;
import com.dralaro.registry.ModEntities;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Straight-flying shoulder missile of the Missile Barrage skill; bursts on its first hit.
 */
public final class SpaceMarineMissileEntity extends ThrowableProjectile {
    /**
     * Damage of a direct hit.
     */
    public static final float DAMAGE = 12.0F;

    public SpaceMarineMissileEntity(EntityType<? extends SpaceMarineMissileEntity> type, Level level) { super(type, level); }
    public SpaceMarineMissileEntity(Level level, LivingEntity owner) { super(ModEntities.SPACE_MARINE_MISSILE.get(), owner, level); }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected double getDefaultGravity() { return 0; }

    @Override public void tick() {
        Vec3 start = position();
        Vec3 next = start.add(getDeltaMovement());
        // A missile lives 60 ticks and never passes a forcefield.
        if (!level().isClientSide && (tickCount >= 60 || SuperForcefieldHandler.crossesForcefieldBoundary(level(), start, next))) { discard(); return; }
        super.tick();
        if (level().isClientSide) level().addParticle(ParticleTypes.SOUL_FIRE_FLAME, getX(), getY(), getZ(), 0, 0, 0);
    }

    /**
     * The owner is never hit by its own missiles.
     */
    @Override protected boolean canHitEntity(Entity target) { return super.canHitEntity(target) && target != getOwner(); }

    /**
     * Damage counts only on the server. The missile is the direct source and the owner the attacker.
     */
    @Override protected void onHitEntity(EntityHitResult result) {
        if (!(level() instanceof ServerLevel server) || !(result.getEntity() instanceof LivingEntity victim)) return;
        LivingEntity owner = getOwner() instanceof LivingEntity living ? living : null;
        victim.hurt(server.damageSources().mobProjectile(this, owner), DAMAGE);
    }

    /**
     * Any hit bursts and discards the missile.
     */
    @Override protected void onHit(HitResult result) {
        super.onHit(result);
        if (!(level() instanceof ServerLevel server)) return;
        Vec3 p = result.getLocation();
        server.sendParticles(ParticleTypes.EXPLOSION, p.x, p.y, p.z, 1, 0, 0, 0, 0);
        server.playSound(null, p.x, p.y, p.z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 0.8F, 1.4F);
        discard();
    }
}
