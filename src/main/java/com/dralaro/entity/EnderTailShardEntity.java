/*
 * Projectile fired by a living owner that flies straight and hurts living targets on contact. The
 * constructor places it and shoots it along the given direction at speed 0.65 with no spread. Each
 * server tick checks the next position first and discards the shard once it is 32 ticks old,
 * ownerless, would enter an unloaded chunk or leave the world border, or would cross a forcefield
 * boundary. Only after that does the vanilla tick move it and detect hits. A hit runs the vanilla
 * dispatch into onHitEntity for damage, then bursts particles, plays a sound and removes the
 * shard.
 */
package com.dralaro.entity;

import com.dralaro.handler.SuperForcefieldHandler;
import com.dralaro.registry.ModEntities;
import com.dralaro.transformation.skill.EnderDragonCombatMath;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class EnderTailShardEntity extends ThrowableProjectile {
    /**
     * Purple dust used both for the client trail and the server impact burst.
     */
    private static final DustParticleOptions TRAIL = new DustParticleOptions(new Vector3f(0.7F, 0.2F, 1), 0.65F);

    public EnderTailShardEntity(EntityType<? extends EnderTailShardEntity> type, Level level) { super(type, level); }
    /**
     * shoot normalises delta, so only its direction matters; 0.65 is the speed per tick and 0 the
     * spread.
     */
    public EnderTailShardEntity(Level level, LivingEntity owner, Vec3 position, Vec3 delta) { super(ModEntities.ENDER_TAIL_SHARD.get(), owner, level); setPos(position); shoot(delta.x, delta.y, delta.z, 0.65F, 0); }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    /**
     * No gravity, so the shard keeps a straight line until it hits or expires.
     */
    @Override protected double getDefaultGravity() { return 0; }
    @Override public boolean canUsePortal(boolean ignoreVehicle) { return false; }

    @Override public void tick() {
        Vec3 start = position();
        Vec3 next = start.add(getDeltaMovement());
        // Checks run before super.tick against where the shard is about to go, so it never moves
        // into an unloaded chunk, past the border or through a forcefield.
        if (!level().isClientSide && (tickCount >= 32 || getOwner() == null || !level().hasChunkAt(BlockPos.containing(next)) || !level().getWorldBorder().isWithinBounds(BlockPos.containing(next)) || SuperForcefieldHandler.crossesForcefieldBoundary(level(), start, next))) { discard(); return; }
        super.tick();
        // Client only: four dust puffs at 0, 0.25, 0.5 and 0.75 of the way from the old to the new
        // position fill the gap moved this tick, and an end rod spark is added every second tick.
        if (level().isClientSide) { for (int i=0;i<4;i++){ Vec3 p=start.lerp(position(),i/4.0); level().addParticle(TRAIL,p.x,p.y,p.z,0,0,0);} if (tickCount%2==0) level().addParticle(ParticleTypes.END_ROD,getX(),getY(),getZ(),0,0,0); }
    }

    /**
     * Damage type looked up by key from the registry when a hit lands.
     */
    private static final ResourceKey<DamageType> DAMAGE = ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("epoch", "ender_tail_shard"));
    /**
     * Excludes non-living, dead and spectating targets, the owner itself, anything allied to the
     * owner, pets owned by the owner, and players the owning player may not harm under PvP rules.
     */
    @Override protected boolean canHitEntity(Entity target) { if (!super.canHitEntity(target) || !(target instanceof LivingEntity living) || !living.isAlive() || living.isSpectator()) return false; Entity owner=getOwner(); return living!=owner && (owner==null || !owner.isAlliedTo(living)) && !(living instanceof TamableAnimal pet && owner instanceof LivingEntity ownerLiving && pet.isOwnedBy(ownerLiving)) && !(owner instanceof Player && living instanceof Player && !((Player)owner).canHarmPlayer((Player)living)); }
    /**
     * Damage scales with the owner's current attack damage attribute, and the source names the
     * shard as direct cause and the owner as attacker; no damage is dealt if the owner is not a
     * living entity.
     */
    @Override protected void onHitEntity(EntityHitResult result) { if (!(level() instanceof ServerLevel server) || !(result.getEntity() instanceof LivingEntity victim) || !(getOwner() instanceof LivingEntity owner)) return; DamageSource source = new DamageSource(server.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(DAMAGE), this, owner); victim.hurt(source, EnderDragonCombatMath.tailShardDamage(owner.getAttributeValue(Attributes.ATTACK_DAMAGE))); }
    /**
     * super.onHit runs first so entity damage is applied before the effects; the shard is then
     * discarded after any hit, entity or block.
     */
    @Override protected void onHit(HitResult result) { super.onHit(result); if (!(level() instanceof ServerLevel server)) return; Vec3 p=result.getLocation(); server.sendParticles(TRAIL,p.x,p.y,p.z,12,0.14,0.14,0.14,0.03); server.sendParticles(ParticleTypes.END_ROD,p.x,p.y,p.z,4,0.08,0.08,0.08,0.03); server.playSound(null,p.x,p.y,p.z,SoundEvents.AMETHYST_CLUSTER_BREAK,SoundSource.PLAYERS,0.55F,1.6F); discard(); }
}
