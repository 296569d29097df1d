/*
 * Adds and removes five flat ADD_VALUE attribute modifiers on a player for the Space Marine mech,
 * each under its own id so it can be found again. Applying adds only the modifiers not already on,
 * then rescales health to keep its fraction of the maximum. Removing strips all five, but rescales
 * health only if the max-health modifier was present beforehand. The modifiers are transient, so
 * they are not saved with the player and must be applied again after a reload.
 */
package com.dralaro.transformation;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * Attribute modifiers granted while wearing a Space Marine mech.
 */
public final class TransformationAttributes {
    /**
     * The max-health modifier id. SpaceMarineMech checks it to tell whether its modifiers are on.
     */
    public static final ResourceLocation HEALTH_ID = ResourceLocation.fromNamespaceAndPath("epoch", "space_marine_health");
    private static final ResourceLocation ARMOR_ID = ResourceLocation.fromNamespaceAndPath("epoch", "space_marine_armor");
    private static final ResourceLocation TOUGHNESS_ID = ResourceLocation.fromNamespaceAndPath("epoch", "space_marine_toughness");
    private static final ResourceLocation KNOCKBACK_ID = ResourceLocation.fromNamespaceAndPath("epoch", "space_marine_knockback");
    private static final ResourceLocation ATTACK_ID = ResourceLocation.fromNamespaceAndPath("epoch", "space_marine_attack");

    /**
     * Flat bonuses of one mech tier, in the order the chips list them.
     */
    public record Bonuses(double armor, double toughness, double health, double knockbackResistance, double attack) {}

    private TransformationAttributes() {}

    /**
     * A player without this attribute is skipped silently rather than failing.
     */
    private static void add(Player player, Holder<Attribute> attribute, ResourceLocation id, double amount) {
        AttributeInstance inst = player.getAttribute(attribute);
        // Skips when present, so a re-apply never stacks.
        if (inst != null && inst.getModifier(id) == null) {
            inst.addTransientModifier(new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_VALUE));
        }
    }

    /**
     * Removing an id that is not present leaves the attribute unchanged, which is what lets
     * removal run on every tick.
     */
    private static void remove(Player player, Holder<Attribute> attribute, ResourceLocation id) {
        AttributeInstance inst = player.getAttribute(attribute);
        if (inst != null) inst.removeModifier(id);
    }

    public static void applySpaceMarineModifiers(Player player, Bonuses bonuses) {
        // Taken before any modifier is added: 10 of 20 health is 0.5, and with a health bonus of
        // 30 the player ends at 0.5 × 50 = 25.
        float percent = player.getHealth() / player.getMaxHealth();
        add(player, Attributes.ARMOR, ARMOR_ID, bonuses.armor());
        add(player, Attributes.ARMOR_TOUGHNESS, TOUGHNESS_ID, bonuses.toughness());
        add(player, Attributes.KNOCKBACK_RESISTANCE, KNOCKBACK_ID, bonuses.knockbackResistance());
        add(player, Attributes.ATTACK_DAMAGE, ATTACK_ID, bonuses.attack());
        // If the health modifier was already on, the maximum is unchanged and the setHealth below
        // leaves health where it was.
        add(player, Attributes.MAX_HEALTH, HEALTH_ID, bonuses.health());
        // Keeps the health fraction across the max-health change.
        player.setHealth(percent * player.getMaxHealth());
    }

    /**
     * Called every tick while untransformed, so it changes nothing when no modifier is on.
     */
    public static void removeSpaceMarineModifiers(Player player) {
        AttributeInstance health = player.getAttribute(Attributes.MAX_HEALTH);
        // Read before removal, since afterwards there is no way to tell whether a health bonus was
        // on.
        boolean had = health != null && health.getModifier(HEALTH_ID) != null;
        // Measured against the raised maximum: 25 of 50 is 0.5, which becomes 10 of 20 once the
        // bonus is gone.
        float percent = player.getHealth() / player.getMaxHealth();
        remove(player, Attributes.ARMOR, ARMOR_ID);
        remove(player, Attributes.ARMOR_TOUGHNESS, TOUGHNESS_ID);
        remove(player, Attributes.KNOCKBACK_RESISTANCE, KNOCKBACK_ID);
        remove(player, Attributes.ATTACK_DAMAGE, ATTACK_ID);
        remove(player, Attributes.MAX_HEALTH, HEALTH_ID);
        // Skipped when no health bonus was on, so the per-tick call never touches health; the min
        // keeps float rounding from going above the new maximum.
        if (had) player.setHealth(Math.min(player.getMaxHealth(), percent * player.getMaxHealth()));
    }
}
