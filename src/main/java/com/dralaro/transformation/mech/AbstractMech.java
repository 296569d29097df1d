package com.dralaro.transformation.mech;

import com.dralaro.transformation.TransformationData;
import com.dralaro.transformation.skill.MechSkill;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;

/**
 * Core abstraction for mech types.
 * <p>
 * Encapsulates all behavior and stats of a mech type.
 */
public abstract class AbstractMech {

    /** Unique identifier for this mech type */
    public abstract ResourceLocation getId();
    
    /** Gear tier (1=standard, 2=advanced). */
    public int getTier() { return 1; }

    /** Whether this mech is exclusive. */
    public boolean isExclusive() { return false; }

    /** Data identifier of this mech. Defaults to {@link #getId()}. */
    public ResourceLocation getUid() { return getId(); }

    /** Display name component */
    public abstract Component getDisplayName();
    
    /** Available skills list */
    public abstract List<MechSkill> getSkills();
    
    // ========== Stats Configuration ==========
    
    /** Maximum energy capacity */
    public int getMaxEnergy() { return 1000000; }
    
    /** Energy cost to transform into this mech */
    public int getTransformationEnergyCost() { return 0; }
    
    /** Energy consumption per second when transformed */
    public int getEnergyConsumptionPerSecond() { return 400; }
    
    /** Base damage reduction ratio (0.0 = no reduction, 0.3 = 30% reduction) */
    public float getBaseDamageReduction() { return 0.3f; }

    // ========== Lifecycle Hooks ==========
    
    /** Called when the player transforms into this mech */
    public void onTransform(Player player, TransformationData data) {
        // Default transform only applies attributes; subclasses may add more.
        applyAttributes(player);
    }
    
    /** Called when the player untransforms from this mech */
    public void onUntransform(Player player, TransformationData data) {
        // Default untransform only removes attributes.
        removeAttributes(player);
    }
    
    /** Called every tick when this mech is active */
    public void onPlayerTick(Player player, TransformationData data) {}
    
    // ========== Event Hooks ==========
    
    /** Called when the player attacks an entity */
    public void onAttackEntity(Player player, TransformationData data, AttackEntityEvent event) {}

    /** Process damage received - apply damage reduction */
    public void onDamageReceived(Player player, TransformationData data, 
                                 LivingDamageEvent.Pre event) {
        // getNewDamage already includes earlier changes to this event.
        float damage = event.getNewDamage();
        // Expects a value in 0..1.
        float reduction = getBaseDamageReduction();
        // With 0.3, 10 damage becomes 7.
        event.setNewDamage(damage * (1 - reduction));
    }
    
    // ========== Attribute Management ==========
    
    /** Apply attribute modifiers */
    public abstract void applyAttributes(LivingEntity entity);
    
    /** Remove attribute modifiers */
    public abstract void removeAttributes(LivingEntity entity);
}
