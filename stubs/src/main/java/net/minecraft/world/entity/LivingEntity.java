// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

public abstract class LivingEntity extends Entity {
    // Attribute instances are made on first use, keyed by the attribute itself.
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Brain<?> brain = new Brain<>();
    private float health;
    private float lastHurt;
    private boolean dead;
    private ItemStack mainHandItem = ItemStack.EMPTY;
    private ItemStack offhandItem = ItemStack.EMPTY;
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedItemHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;

    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    public float yBodyRot, yBodyRotO;
    public float yHeadRot, yHeadRotO;
    public float attackAnim, oAttackAnim;
    public boolean swinging;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = getMaxHealth();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    // Also runs down effects and item use, and moves by the delta movement (no gravity, no collision).
    @Override
    public void tick() {
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        oAttackAnim = attackAnim;
        super.tick();
        tickEffects();
        if (!useItem.isEmpty() && useItemRemaining > 0 && --useItemRemaining == 0) stopUsingItem();
        Vec3 delta = getDeltaMovement();
        if (delta.lengthSqr() > 1.0E-7) {
            setPos(position().add(delta));
            setDeltaMovement(delta.scale(0.91));
        }
    }

    private void tickEffects() {
        Iterator<MobEffectInstance> it = activeEffects.values().iterator();
        while (it.hasNext()) {
            MobEffectInstance effect = it.next();
            // Expired effects are dropped and their modifiers removed without posting
            // MobEffectEvent.Expired and without the effect's per-tick work, while the game does
            // both.
            if (!effect.tick(this, () -> {})) {
                it.remove();
                effect.getEffect().value().createModifiers(effect.getAmplifier(), (attribute, modifier) -> getAttribute(attribute).removeModifier(modifier.id()));
            }
        }
    }

    // Health and attributes

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        // Posts no LivingHealEvent, while NeoForge fires one and heals by its amount unless it is
        // canceled.
        if (getHealth() > 0.0F) setHealth(getHealth() + amount);
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        // Makes an instance for any attribute, while the game returns null for attributes the
        // entity's type does not have.
        return attributes.computeIfAbsent(attribute.value(), a -> new AttributeInstance(attribute, instance -> {}));
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return getAttribute(attribute).getValue();
    }

    public Brain<?> getBrain() {
        return brain;
    }

    // Damage: i-frames as in the game, then LivingDamageEvent.Pre decides the amount taken from health.

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide() || isRemoved() || isDeadOrDying()) return false;
        float dealt = amount;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            dealt = amount - lastHurt;
        } else {
            invulnerableTime = 20;
        }
        lastHurt = amount;
        // No armor, enchantment or absorption reduction and no LivingIncomingDamageEvent here; the
        // game applies these before health is lowered.
        actuallyHurt(source, dealt);
        Entity direct = source.getDirectEntity();
        if (direct != null && direct != this) knockback(0.4, direct.getX() - getX(), direct.getZ() - getZ());
        if (isDeadOrDying()) die(source);
        return true;
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        LivingDamageEvent.Pre event = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, new DamageContainer(source, amount)));
        float damage = event.getNewDamage();
        if (damage > 0.0F) setHealth(getHealth() - damage);
    }

    // Pushes away from (x, z), the direction toward the source, weakened by knockback resistance.
    public void knockback(double strength, double x, double z) {
        // Posts no LivingKnockBackEvent, while NeoForge fires one first, and it can change or
        // cancel the push.
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0 || x * x + z * z < 1.0E-5) return;
        Vec3 push = new Vec3(x, 0.0, z).normalize().scale(strength);
        Vec3 old = getDeltaMovement();
        setDeltaMovement(old.x / 2.0 - push.x, onGround() ? Math.min(0.4, old.y / 2.0 + strength) : old.y, old.z / 2.0 - push.z);
    }

    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        // The drop list starts empty because no loot table or equipment drops are collected, so
        // only items added by listeners spawn.
        LivingDropsEvent drops = NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, new ArrayList<ItemEntity>(), source.getEntity() instanceof Player));
        if (!drops.isCanceled()) for (ItemEntity item : drops.getDrops()) level().addFreshEntity(item);
        // Non-player entities are removed at once, while the game keeps them through a 20-tick
        // death animation and removes them after it.
        if (!(this instanceof Player)) remove(RemovalReason.KILLED);
    }

    // Effects

    public boolean addEffect(MobEffectInstance effect) {
        return addEffect(effect, null);
    }

    public boolean addEffect(MobEffectInstance effect, Entity source) {
        MobEffectEvent.Applicable event = NeoForge.EVENT_BUS.post(new MobEffectEvent.Applicable(this, effect, source));
        if (event.getResult() == MobEffectEvent.Applicable.Result.DO_NOT_APPLY) return false;
        // A new instance outright replaces any running one of the same effect, while the game
        // merges the two and posts MobEffectEvent.Added.
        activeEffects.put(effect.getEffect().value(), effect);
        // The effect's attribute modifiers hold while it lasts.
        effect.getEffect().value().createModifiers(effect.getAmplifier(), (attribute, modifier) -> {
            getAttribute(attribute).removeModifier(modifier.id());
            getAttribute(attribute).addTransientModifier(modifier);
        });
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect.value());
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect.value());
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = activeEffects.remove(effect.value());
        if (removed != null) effect.value().createModifiers(removed.getAmplifier(), (attribute, modifier) -> getAttribute(attribute).removeModifier(modifier.id()));
        return removed != null;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    // Hands and item use

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHandItem : offhandItem;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHandItem = stack;
        else offhandItem = stack;
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        usedItemHand = hand;
        useItemRemaining = stack.getItem().getUseDuration(stack, this);
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public InteractionHand getUsedItemHand() {
        return usedItemHand;
    }

    public int getUseItemRemainingTicks() {
        return useItemRemaining;
    }

    public float getAttackAnim(float partialTick) {
        return oAttackAnim + (attackAnim - oAttackAnim) * partialTick;
    }
}
