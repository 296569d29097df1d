/*
 * Implements four dragon-form skills chosen by Kind: a channelled beam, a short teleport, a
 * toggled heal over time, and a volley of tail shards. canCast gates each cast, and for the
 * teleport it also stores the landing point in the transformation's custom data.
 * getEnergyCost(player, data) prices the cast from that state, and cast starts a timed skill
 * action. tick then drives the beam's charge, emit and fade phases, the heal pulses and the tail
 * waves from how many ticks of the action have elapsed. Custom-data keys prefixed "dragon_" carry
 * state between these calls, and a transient speed modifier slows the player while a channel runs.
 */
package com.dralaro.transformation.skill;

import com.dralaro.entity.EnderBeamEntity;
import com.dralaro.entity.EnderTailShardEntity;
import com.dralaro.handler.SuperForcefieldHandler;
import com.dralaro.item.TransformationBraceletItem;
import com.dralaro.transformation.TransformationData;
import com.dralaro.transformation.mech.EnderDragonTailPose;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class EnderDragonSkill implements MechSkill {
    public enum Kind { BEAM, BLINK, RESONANCE, TAIL }

    /**
     * Fixed modifier id, so removeModifier always finds the modifier this class added and
     * re-applying replaces it instead of stacking.
     */
    private static final ResourceLocation MOVEMENT = ResourceLocation.fromNamespaceAndPath("epoch", "dragon_action_movement");
    /**
     * Registry key resolved into a holder each time fireBeam builds its damage source.
     */
    private static final ResourceKey<DamageType> BEAM_DAMAGE = ResourceKey.create(Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("epoch", "ender_beam"));
    private static final DustParticleOptions BEAM_PARTICLE = new DustParticleOptions(new Vector3f(0.65F, 0.12F, 1.0F), 0.65F);
    private final Kind kind;

    public EnderDragonSkill(Kind kind) { this.kind = kind; }
    @Override public String getId() { return switch (kind) { case BEAM -> "ender_beam"; case BLINK -> "void_blink"; case RESONANCE -> "ender_resonance"; case TAIL -> "dragon_tail_sweep"; }; }
    @Override public String getName() { return switch (kind) { case BEAM -> "末影光线"; case BLINK -> "虚空闪现"; case RESONANCE -> "末影共鸣"; case TAIL -> "龙尾横扫"; }; }
    @Override public String getIcon() { return switch (kind) { case BEAM -> "✦"; case BLINK -> "↯"; case RESONANCE -> "♥"; case TAIL -> "↻"; }; }
    @Override public String getBrief() { return switch (kind) { case BEAM -> "宽1.8格 · 喷射3秒 · 15段(20+120%攻击)"; case BLINK -> "最多12格 · 12k+2k/格 · 可打断引导"; case RESONANCE -> "每秒回复2生命/12k · 受伤中断"; case TAIL -> "向前扇射 · 3轮×7枚 · 每枚10+50%攻击"; }; }
    /**
     * Flat cost used for display and as the fallback; the overload below decides what a cast
     * actually charges.
     */
    @Override public int getEnergyCost() { return switch (kind) { case BEAM -> 20000; case BLINK -> 12000; case RESONANCE -> 12000; case TAIL -> 35000; }; }
    @Override public int getThemeColor() { return 0xFFBE72FF; }
    @Override public int getAnimationId() { return switch (kind) { case BEAM -> 1; case BLINK -> 2; case RESONANCE -> 3; case TAIL -> 6; }; }

    /**
     * Recasting a running beam, or resonance while healing, is allowed so that cast can toggle it
     * off. Blink may interrupt a beam or a heal, but every other case is refused while action
     * ticks remain or healing is on. Blink searches for its landing point here and saves it, so
     * canCast must run before getEnergyCost and cast, which read it back.
     */
    @Override public boolean canCast(ServerPlayer player, TransformationData data) {
        if (!player.isAlive() || player.isSpectator()) return false;
        data.getSkillActionName(); boolean healing = data.getCustomBoolean("dragon_healing", false);
        if ((kind == Kind.BEAM && data.isSkillAction("epoch:ender_beam")) || (kind == Kind.RESONANCE && healing)) return true;
        boolean interruptible = kind == Kind.BLINK && (data.isSkillAction("epoch:ender_beam") || healing);
        if (!interruptible && (data.getSkillActionTicks() > 0 || healing)) { player.displayClientMessage(Component.literal("§d当前动作尚未结束"), true); return false; }
        if (kind == Kind.RESONANCE && (player.getHealth() >= player.getMaxHealth() || TransformationBraceletItem.getEnergy(TransformationBraceletItem.findInstalledBracelet(player)) < getEnergyCost())) { player.displayClientMessage(Component.literal("§d共鸣需要生命未满且至少 12,000 FE"), true); return false; }
        if (kind == Kind.BLINK) {
            Vec3 destination = findBlinkDestination(player);
            if (destination == null) { player.displayClientMessage(Component.literal("§d前方没有安全闪现落点"), true); return false; }
            CompoundTag tag = data.getCustomData(); tag.putDouble("dragon_blink_x", destination.x); tag.putDouble("dragon_blink_y", destination.y); tag.putDouble("dragon_blink_z", destination.z);
        }
        return true;
    }

    /**
     * Turning the beam off is free. Resonance charges nothing up front because tick takes 12000
     * per heal pulse. Blink is priced from the distance to the destination that canCast stored.
     */
    @Override public int getEnergyCost(ServerPlayer player, TransformationData data) {
        if (kind == Kind.BEAM && data.isSkillAction("epoch:ender_beam")) return 0;
        if (kind == Kind.RESONANCE) return 0;
        if (kind == Kind.BLINK) return EnderDragonCombatMath.blinkCost(player.position().distanceTo(blinkDestination(data)));
        return getEnergyCost();
    }

    @Override public void cast(ServerPlayer player, TransformationData data) {
        switch (kind) {
            case BEAM -> {
                // A second cast ends the beam early and removes its visual and speed penalty.
                if (data.isSkillAction("epoch:ender_beam")) { data.clearSkillAction(); clearBeamVisual(player, data); clearMovementPenalty(player); return; }
                // Resets the exhaustion flag so an earlier beam that ran out of energy does not
                // mute this one.
                data.startSkillAction(getId(), 1, "cast", EnderDragonCombatMath.BEAM_DURATION_TICKS); data.setCustomBoolean("dragon_beam_empty", false);
                Vec3 direction = player.getLookAngle();
                saveBeamDirection(data, direction);
                // With ADD_MULTIPLIED_TOTAL, -0.5 halves movement speed for the channel.
                setMovementPenalty(player, -0.5); sound(player, SoundEvents.END_PORTAL_FRAME_FILL, 0.8F, 1.4F);
            }
            case BLINK -> {
                // Stops any heal first, so a blink that interrupts resonance also ends its
                // penalty; particles mark both the start and the landing point.
                Vec3 destination = blinkDestination(data); stopHealing(player, data); particles(player, player.position());
                // Clearing fall distance keeps height gained before the teleport from counting
                // toward fall damage.
                player.teleportTo(destination.x, destination.y, destination.z); player.fallDistance = 0.0F; particles(player, destination);
                data.startSkillAction(getId(), 2, "teleport", 12); sound(player, SoundEvents.ENDERMAN_TELEPORT, 1.0F, 1.25F);
            }
            case RESONANCE -> {
                // Resonance is a toggle: casting while healing ends it.
                if (data.getCustomBoolean("dragon_healing", false)) { stopHealing(player, data); return; }
                data.setCustomBoolean("dragon_healing", true); data.setCustomInt("dragon_heal_ticks", 0);
                data.startSkillAction(getId(), 3, "heal", 24); setMovementPenalty(player, -0.4);
                sound(player, SoundEvents.AMETHYST_BLOCK_CHIME, 0.9F, 0.8F);
            }
            // TAIL only starts the action here; tick spawns its waves at elapsed ticks 8, 15 and
            // 22.
            default -> data.startSkillAction(getId(), 6, "tail_sweep", 28);
        }
        if (kind == Kind.TAIL) sound(player, SoundEvents.ENDER_DRAGON_FLAP, 0.8F, 1.4F);
    }

    /**
     * Takes energy from the installed bracelet only if it holds at least cost, so a failed call
     * extracts nothing; on success the bracelet's new level is mirrored into data.
     */
    public static boolean consume(ServerPlayer player, TransformationData data, int cost) {
        ItemStack bracelet = TransformationBraceletItem.findInstalledBracelet(player);
        if (bracelet.isEmpty() || TransformationBraceletItem.getEnergy(bracelet) < cost) return false;
        TransformationBraceletItem.extractEnergy(bracelet, cost);
        data.setEnergy(TransformationBraceletItem.getEnergy(bracelet), TransformationBraceletItem.getMaxEnergyCapacity(bracelet));
        return true;
    }

    /**
     * The old modifier is removed first so repeated calls replace it. Survival fliers also get
     * flying speed 0.06 × (1 + penalty), e.g. -0.5 gives 0.03; creative and spectator flight is
     * left alone.
     */
    public static void setMovementPenalty(LivingEntity player, double penalty) {
        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) { speed.removeModifier(MOVEMENT); speed.addTransientModifier(new AttributeModifier(MOVEMENT, penalty, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)); }
        if (player instanceof Player p && p.getAbilities().mayfly && !p.isCreative() && !p.isSpectator()) { p.getAbilities().setFlyingSpeed((float) (0.06 * (1.0 + penalty))); p.onUpdateAbilities(); }
    }

    /**
     * Flying speed is reset to 0.06 only if this class's modifier was present, so clearing when
     * nothing was applied leaves flying speed untouched.
     */
    public static void clearMovementPenalty(LivingEntity player) {
        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        boolean applied = speed != null && speed.getModifier(MOVEMENT) != null;
        if (speed != null) speed.removeModifier(MOVEMENT);
        if (applied && player instanceof Player p && !p.isCreative() && !p.isSpectator() && p.getAbilities().mayfly && p.getAbilities().getFlyingSpeed() != 0.06F) { p.getAbilities().setFlyingSpeed(0.06F); p.onUpdateAbilities(); }
    }

    /**
     * Clears the skill action only when it is the resonance action, so stopping a heal never
     * cancels a different running action.
     */
    public static void stopHealing(Player player, TransformationData data) {
        data.setCustomBoolean("dragon_healing", false);
        if (data.isSkillAction("epoch:ender_resonance")) data.clearSkillAction();
        clearMovementPenalty(player);
    }

    @Override public void onUntransform(ServerPlayer player, TransformationData data) { clearBeamVisual(player, data); stopHealing(player, data); clearMovementPenalty(player); }

    /**
     * Once no action ticks remain and no heal is on, the penalty is dropped. elapsed counts up
     * from 0 as the remaining ticks fall, e.g. duration 24 with 20 left gives 4.
     */
    @Override public void tick(ServerPlayer player, TransformationData data) {
        if (data.getSkillActionTicks() == 0 && !data.getCustomBoolean("dragon_healing", false)) clearMovementPenalty(player);
        int elapsed = data.getSkillActionDuration() - data.getSkillActionTicks();
        if (kind == Kind.BEAM && data.isSkillAction("epoch:ender_beam")) {
            // Charge phase for the first 13 ticks: the visual sits at one point ahead of the right
            // shoulder and its strength ramps as elapsed / 13, e.g. 6 gives about 0.46.
            if (elapsed < 13) { Vec3 look = player.getLookAngle(); Vec3 right = new Vec3(-look.z,0,look.x).normalize(); Vec3 charge = player.getEyePosition().add(0,-0.35,0).add(right.scale(0.28)).add(look.scale(1.3)); showBeamVisual(player, data, charge, charge, 0, elapsed / 13.0F); }
            else if (elapsed < EnderDragonCombatMath.BEAM_EMIT_END_TICK && !data.getCustomBoolean("dragon_beam_empty", false)) {
                // Emit phase: the stored direction moves 8% of the way toward the current look
                // each tick, so the beam follows the player's aim slowly instead of snapping to
                // it.
                Vec3 old = new Vec3(data.getCustomData().getDouble("dragon_beam_dx"), data.getCustomData().getDouble("dragon_beam_dy"), data.getCustomData().getDouble("dragon_beam_dz"));
                Vec3 direction = old.lerp(player.getLookAngle(), 0.08).normalize();
                saveBeamDirection(data, direction);
                // Pulses fall every 4 ticks from tick 13 (13, 17, 21, ...). Each pulse costs 12000
                // and deals damage. If a payment fails, the empty flag stops the rest of the beam
                // and its visual is removed.
                boolean pulse = (elapsed - 13) % 4 == 0;
                if (pulse && !consume(player, data, 12000)) { data.setCustomBoolean("dragon_beam_empty", true); clearBeamVisual(player, data); return; }
                fireBeam(player, data, direction, pulse);
            } else if (elapsed >= EnderDragonCombatMath.BEAM_EMIT_END_TICK && !data.getCustomBoolean("dragon_beam_empty", false)) {
                // Fade phase: keeps the visual's last endpoints and scales its strength by
                // (duration - elapsed) / 15.
                Entity beam = player.serverLevel().getEntity(data.getCustomInt("dragon_beam_visual_id", -1));
                if (beam instanceof EnderBeamEntity visual) visual.refresh(player, visual.position(), visual.position().add(visual.getEndOffset()), 2, (EnderDragonCombatMath.BEAM_DURATION_TICKS - elapsed) / 15.0F);
            }
        } else if (kind == Kind.BEAM) clearBeamVisual(player, data);
        else if (kind == Kind.RESONANCE && data.getCustomBoolean("dragon_healing", false)) {
            // Healing ends at full health. Otherwise a counter advances, and every 20th tick pays
            // 12000 and heals 2; a failed payment ends the heal.
            if (player.getHealth() >= player.getMaxHealth()) { stopHealing(player, data); return; }
            int ticks = data.getCustomInt("dragon_heal_ticks", 0) + 1; data.setCustomInt("dragon_heal_ticks", ticks);
            if (ticks % 20 == 0) { if (!consume(player, data, 12000)) { stopHealing(player, data); return; } player.heal(2.0F); particles(player, player.position().add(0,1,0)); }
        } else if (kind == Kind.TAIL && data.isSkillAction("epoch:dragon_tail_sweep") && (elapsed == 8 || elapsed == 15 || elapsed == 22)) fireTailWave(player, (elapsed - 8) / 7);
    }

    /**
     * Excludes the caster, dead or spectating entities, allies, the caster's own tamed pets and
     * players the caster may not harm.
     */
    private static boolean canHit(ServerPlayer player, LivingEntity target) { return target != player && target.isAlive() && !target.isSpectator() && !player.isAlliedTo(target) && !(target instanceof TamableAnimal pet && pet.isOwnedBy(player)) && (!(target instanceof Player other) || player.canHarmPlayer(other)); }

    private static void saveBeamDirection(TransformationData data, Vec3 direction) {
        data.getCustomData().putDouble("dragon_beam_dx", direction.x);
        data.getCustomData().putDouble("dragon_beam_dy", direction.y);
        data.getCustomData().putDouble("dragon_beam_dz", direction.z);
    }

    /**
     * Reuses the beam entity whose id is stored in custom data while it still exists and belongs
     * to this player; otherwise it spawns a new one and stores that id.
     */
    private static void showBeamVisual(ServerPlayer player, TransformationData data, Vec3 start, Vec3 end, int phase, float strength) {
        Entity old = player.serverLevel().getEntity(data.getCustomInt("dragon_beam_visual_id", -1));
        EnderBeamEntity beam;
        if (old instanceof EnderBeamEntity existing && !old.isRemoved() && existing.getOwner() == player) beam = existing;
        else {
            beam = new EnderBeamEntity(player.level()); beam.refresh(player, start, end, phase, strength);
            player.serverLevel().addFreshEntity(beam); data.setCustomInt("dragon_beam_visual_id", beam.getId());
        }
        beam.refresh(player, start, end, phase, strength);
    }

    /**
     * The stored id is removed even when no matching entity is found, so the next showBeamVisual
     * spawns a fresh visual.
     */
    public static void clearBeamVisual(ServerPlayer player, TransformationData data) {
        Entity entity = player.serverLevel().getEntity(data.getCustomInt("dragon_beam_visual_id", -1));
        if (entity instanceof EnderBeamEntity beam && beam.getOwner() == player) beam.discard();
        data.getCustomData().remove("dragon_beam_visual_id");
    }

    /**
     * The start sits below the eye, right of centre and a little forward. The end is the first
     * block collider within 24 blocks, then is pulled back to the last 0.25 step before any
     * forcefield crossing. The visual updates on every call, but damage is dealt only on pulse
     * ticks.
     */
    private static void fireBeam(ServerPlayer player, TransformationData data, Vec3 direction, boolean pulse) {
        ServerLevel level = player.serverLevel(); Vec3 right = new Vec3(-direction.z,0,direction.x).normalize();
        Vec3 start = player.getEyePosition().add(0,-0.35,0).add(right.scale(0.28)).add(direction.scale(0.45));
        Vec3 end = level.clip(new ClipContext(start, start.add(direction.scale(24.0)), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player)).getLocation();
        double length = start.distanceTo(end);
        for (double distance = 0.25; distance < length; distance += 0.25) {
            Vec3 sample = start.add(direction.scale(distance));
            if (SuperForcefieldHandler.crossesForcefieldBoundary(level, start, sample)) { end = start.add(direction.scale(Math.max(0.0, distance - 0.25))); break; }
        }
        showBeamVisual(player, data, start, end, 1, 1.0F);
        if (!pulse) return;
        Vec3 finalEnd = end; double radius = EnderDragonCombatMath.BEAM_RADIUS;
        // A target counts if its box, grown by the beam radius, holds the start or meets the
        // segment, and no block stands between the start and the box centre.
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, new AABB(start, end).inflate(radius), entity ->
                canHit(player, entity) && (entity.getBoundingBox().inflate(radius).contains(start) || entity.getBoundingBox().inflate(radius).clip(start, finalEnd).isPresent()) &&
                        level.clip(new ClipContext(start, entity.getBoundingBox().getCenter(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player)).getType() == HitResult.Type.MISS);
        // Targets are ordered by where the beam enters their grown box, and only the nearest three
        // are hurt, with damage depending on each one's rank.
        targets.sort(Comparator.comparingDouble(target -> target.getBoundingBox().inflate(radius).clip(start, finalEnd).orElse(start).distanceToSqr(start)));
        DamageSource source = new DamageSource(level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(BEAM_DAMAGE), player);
        double attack = player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        for (int index = 0; index < Math.min(3, targets.size()); index++) { LivingEntity target = targets.get(index); target.hurt(source, EnderDragonCombatMath.beamDamage(attack, index)); }
        sound(player, SoundEvents.ENDER_DRAGON_SHOOT, 0.4F, 1.6F);
    }

    /**
     * Aborts the wave if the path from 0.6 above the feet to the tail muzzle crosses a forcefield
     * or a block. The fan is built from yaw alone, so shards leave horizontally. Waves 0, 1 and 2
     * raise the sound pitch through 1.1, 1.25 and 1.4.
     */
    private static void fireTailWave(ServerPlayer player, int wave) {
        Vec3 origin = EnderDragonTailPose.muzzle(player, wave); Vec3 root = player.position().add(0, 0.6, 0);
        if (SuperForcefieldHandler.crossesForcefieldBoundary(player.level(), root, origin) ||
                player.level().clip(new ClipContext(root, origin, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player)).getType() != HitResult.Type.MISS) return;
        Vec3 forward = Vec3.directionFromRotation(0, player.getYRot());
        for (int i = 0; i < EnderDragonCombatMath.TAIL_SHARDS_PER_WAVE; i++) player.serverLevel().addFreshEntity(new EnderTailShardEntity(player.serverLevel(), player, origin,
                forward.yRot((float) EnderDragonCombatMath.tailFanAngle(i))));
        player.serverLevel().sendParticles(BEAM_PARTICLE, origin.x, origin.y, origin.z, 18, 0.12, 0.12, 0.12, 0.035);
        sound(player, SoundEvents.ENDER_DRAGON_SHOOT, 0.8F, 1.1F + wave * 0.15F);
    }

    /**
     * Steps 0.25 at a time along the look direction up to 12 blocks and stops at the first unsafe
     * sample. A point is kept only if it is at least 1 block out and the player is flying or there
     * is ground within 0.3 below. Returns null when nothing qualifies, e.g. a wall one block
     * ahead.
     */
    public static Vec3 findBlinkDestination(ServerPlayer player) {
        ServerLevel level = player.serverLevel(); Vec3 origin = player.position(); Vec3 direction = player.getLookAngle(); Vec3 lastSafe = null;
        for (double distance = 0.25; distance <= 12.0; distance += 0.25) {
            Vec3 point = origin.add(direction.scale(distance)); AABB bounds = player.getBoundingBox().move(point.subtract(origin)); BlockPos pos = BlockPos.containing(point);
            if (!level.hasChunkAt(pos) || !level.getWorldBorder().isWithinBounds(bounds) || point.y < level.getMinBuildHeight() ||
                    bounds.maxY >= level.getMaxBuildHeight() || !level.noCollision(player, bounds) ||
                    level.containsAnyLiquid(bounds) || SuperForcefieldHandler.crossesForcefieldBoundary(level, origin, point)) break;
            if (distance >= 1.0 && (player.getAbilities().flying || !level.noCollision(player, bounds.move(0,-0.3,0)))) lastSafe = point;
        }
        return lastSafe;
    }

    /**
     * Reads the point saved by canCast; a missing key reads as 0.
     */
    private static Vec3 blinkDestination(TransformationData data) { CompoundTag tag = data.getCustomData(); return new Vec3(tag.getDouble("dragon_blink_x"), tag.getDouble("dragon_blink_y"), tag.getDouble("dragon_blink_z")); }
    private static void particles(ServerPlayer player, Vec3 point) { player.serverLevel().sendParticles(ParticleTypes.DRAGON_BREATH, point.x, point.y, point.z, 8, 0.12, 0.12, 0.12, 0.02); }
    private static void sound(ServerPlayer player, SoundEvent sound, float volume, float pitch) { player.serverLevel().playSound(null, player.getX(), player.getY(), player.getZ(), sound, SoundSource.PLAYERS, volume, pitch); }
}
