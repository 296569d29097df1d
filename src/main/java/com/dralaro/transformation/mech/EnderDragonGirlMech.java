package com.dralaro.transformation.mech;

import com.dralaro.network.SyncTransformationPayload;
import com.dralaro.transformation.TransformationData;
import com.dralaro.transformation.skill.EnderDragonSkill;
import com.dralaro.transformation.skill.MechSkill;
import com.dralaro.transformation.skill.MechSkills;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * A tier-2 flying mech. Attacks are cancelled while a skill action or healing is running.
 */
public class EnderDragonGirlMech extends AbstractMech {
    /**
     * Unique id of this mech.
     */
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("epoch", "ender_dragon_girl");
    /**
     * One modifier id is used on all six attributes; each AttributeInstance keeps its own
     * modifiers, so the shared id does not collide.
     */
    private static final ResourceLocation MODIFIER = ResourceLocation.fromNamespaceAndPath("epoch", "ender_dragon_attributes");

    @Override public ResourceLocation getId() { return ID; }
    @Override public Component getDisplayName() { return Component.translatable("mech.epoch.ender_dragon_girl"); }
    @Override public int getTier() { return 2; }
    @Override public int getMaxEnergy() { return 2000000; }
    @Override public int getTransformationEnergyCost() { return 10000; }
    @Override public float getBaseDamageReduction() { return 0.10f; }

    @Override public List<MechSkill> getSkills() {
        return List.of(MechSkills.ENDER_BEAM,MechSkills.VOID_BLINK,MechSkills.ENDER_RESONANCE,MechSkills.DRAGON_TAIL_SWEEP);
    }

    /**
     * Skips an attribute that already has the modifier, so the call from every tick in
     * onPlayerTick never stacks bonuses.
     */
    private static void add(LivingEntity e, Holder<Attribute> a, double amount, AttributeModifier.Operation op) {
        AttributeInstance inst = e.getAttribute(a);
        if (inst != null && inst.getModifier(MODIFIER) == null) inst.addTransientModifier(new AttributeModifier(MODIFIER, amount, op));
    }

    @Override public void applyAttributes(LivingEntity e) {
        add(e, Attributes.MAX_HEALTH, 20.0, AttributeModifier.Operation.ADD_VALUE);
        add(e, Attributes.ARMOR, 20.0, AttributeModifier.Operation.ADD_VALUE);
        add(e, Attributes.ARMOR_TOUGHNESS, 4.0, AttributeModifier.Operation.ADD_VALUE);
        add(e, Attributes.ATTACK_DAMAGE, 9.0, AttributeModifier.Operation.ADD_VALUE);
        add(e, Attributes.KNOCKBACK_RESISTANCE, 0.2, AttributeModifier.Operation.ADD_VALUE);
        // ADD_MULTIPLIED_BASE adds 10% of the base value: a base speed of 0.1 gains 0.01.
        add(e, Attributes.MOVEMENT_SPEED, 0.10, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
    }

    @Override public void removeAttributes(LivingEntity e) {
        AttributeInstance health = e.getAttribute(Attributes.MAX_HEALTH);
        // Health is rescaled only if the max-health modifier was present; the fraction is taken
        // before removal, so 30 of 40 health becomes 15 of 20.
        boolean had = health != null && health.getModifier(MODIFIER) != null;
        float percent = e.getHealth() / e.getMaxHealth();
        for (var a : List.of(Attributes.MAX_HEALTH, Attributes.ARMOR, Attributes.ARMOR_TOUGHNESS,
                Attributes.ATTACK_DAMAGE, Attributes.KNOCKBACK_RESISTANCE, Attributes.MOVEMENT_SPEED)) {
            AttributeInstance inst = e.getAttribute(a);
            if (inst != null) inst.removeModifier(MODIFIER);
        }
        // Also lifts the movement penalty set in onTransform, in case it is still in force.
        EnderDragonSkill.clearMovementPenalty(e);
        if (had) e.setHealth(Math.min(e.getMaxHealth(), percent * e.getMaxHealth()));
    }

    @Override public void onTransform(Player p, TransformationData d) {
        float percent = p.getHealth() / p.getMaxHealth();
        applyAttributes(p);
        // Raising max health with the same fraction keeps the player from looking wounded after
        // the bonus applies.
        p.setHealth(percent * p.getMaxHealth());
        d.setSelectedSkill(0);
        d.getCustomData().putBoolean("dragon_original_mayfly", p.getAbilities().mayfly);
        d.getCustomData().putBoolean("dragon_original_flying", p.getAbilities().flying);
        // Saved so onUntransform can restore the player's own flight state.
        d.getCustomData().putFloat("dragon_original_fly_speed", p.getAbilities().getFlyingSpeed());
        // While this action is named "transform", onPlayerTick returns early, so flight is not
        // granted until it ends.
        d.startSkillAction("epoch:transform", 5, "transform", 60);
        // Slows the player during the transform; onPlayerTick clears it once no skill action ticks
        // remain and no healing is running.
        EnderDragonSkill.setMovementPenalty(p, -0.60);
    }

    @Override public void onUntransform(Player p, TransformationData d) {
        if (p instanceof ServerPlayer sp) EnderDragonSkill.clearBeamVisual(sp, d);
        // Read before abilities are restored, because the restore may turn flying off mid-air.
        boolean fallingBeforeRestore = !p.onGround() && p.getAbilities().flying;
        removeAttributes(p);
        Abilities a = p.getAbilities();
        if (!p.isCreative() && !p.isSpectator()) {
            a.mayfly = d.getCustomBoolean("dragon_original_mayfly", false);
            a.flying = a.mayfly && d.getCustomBoolean("dragon_original_flying", false);
            // Falls back to a flying speed of 0.05 when no speed was saved.
            a.setFlyingSpeed(d.getCustomData().contains("dragon_original_fly_speed")
                    ? d.getCustomData().getFloat("dragon_original_fly_speed") : 0.05f);
            if (fallingBeforeRestore && !a.flying && p.isAlive()) {
                p.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 60, 0, false, true));
            }
            p.onUpdateAbilities();
        }
    }

    @Override public void onPlayerTick(Player p, TransformationData d) {
        if (!(p instanceof ServerPlayer sp)) return;
        // Runs every tick so a modifier that has been removed comes back; add leaves existing ones
        // untouched.
        applyAttributes(p);
        if ("transform".equals(d.getSkillActionName())) return;
        if (!p.isCreative() && !p.isSpectator() && !p.getAbilities().mayfly) {
            p.getAbilities().mayfly = true;
            // Flight is granted at speed 0.06 only when mayfly is off, so a restored or unchanged
            // state is not resent each tick.
            p.getAbilities().setFlyingSpeed(0.06f);
            p.onUpdateAbilities();
        }
        boolean flying = p.getAbilities().flying;
        // dragon_flying holds last tick's flight state, so a change can trigger an immediate sync
        // below.
        boolean before = d.getCustomBoolean("dragon_flying", false);
        d.setCustomBoolean("dragon_flying", flying);
        // Flight costs 80 energy per tick, which is 1600 per second at 20 ticks per second. In
        // creative or spectator mode a failed charge does not stop flight, but the stored flag is
        // still cleared.
        if (flying && !EnderDragonSkill.consume(sp, d, 80)) {
            if (!p.isCreative() && !p.isSpectator()) {
                p.getAbilities().flying = false;
                p.onUpdateAbilities();
                p.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 60, 0, false, true));
            }
            d.setCustomBoolean("dragon_flying", false);
        }
        if (flying && p.tickCount % 5 == 0) sp.serverLevel().sendParticles(ParticleTypes.PORTAL,
                p.getX(), p.getY() + 0.9, p.getZ(), 3, 0.3, 0.2, 0.3, 0.02);
        // Syncs at once when the flight flag changed, and otherwise every 5 ticks.
        if (before != d.getCustomBoolean("dragon_flying", false) || p.tickCount % 5 == 0)
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(sp, SyncTransformationPayload.of(p, d));
        if (d.getSkillActionTicks() == 0 && !d.getCustomBoolean("dragon_healing", false)) {
            EnderDragonSkill.clearMovementPenalty(p);
        }
    }

    @Override public void onAttackEntity(Player p, TransformationData d, AttackEntityEvent e) {
        // Melee attacks are blocked while any skill action is running or healing is active.
        if (d.getSkillActionTicks() > 0 || d.getCustomBoolean("dragon_healing", false)) e.setCanceled(true);
    }

    @Override public void onDamageReceived(Player p, TransformationData d, LivingDamageEvent.Pre e) {
        super.onDamageReceived(p, d, e);
        // The check runs after the 10% base reduction, so any hit still above zero, such as 5
        // reduced to 4.5, stops healing.
        if (e.getNewDamage() > 0f && d.getCustomBoolean("dragon_healing", false)) {
            EnderDragonSkill.stopHealing(p, d);
            if (p instanceof ServerPlayer sp) PacketDistributor.sendToPlayersTrackingEntityAndSelf(sp, SyncTransformationPayload.of(p, d));
        }
    }
}
