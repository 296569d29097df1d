/*
 * Defines a first-tier armoured mech transformation: its identity, attribute bonuses, skill list,
 * energy budget and how it reduces incoming damage. The public constructor fixes the tier 1
 * identity and bonuses, while other classes in this package can build other combinations. Each
 * player tick checks that the attribute modifiers are still present and reapplies them if not.
 * Applying and removing modifiers is delegated to TransformationAttributes, and only for players.
 * Damage is scaled by the shield cut first, then by the base reduction.
 */
package com.dralaro.transformation.mech;

import com.dralaro.registry.ModMobEffects;
import com.dralaro.transformation.TransformationAttributes;
import com.dralaro.transformation.TransformationData;
import com.dralaro.transformation.skill.MechSkill;
import com.dralaro.transformation.skill.MechSkills;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

public class SpaceMarineMech extends AbstractMech {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("epoch", "space_marine");
    public static final ResourceLocation T2_ID = ResourceLocation.fromNamespaceAndPath("epoch", "space_marine_t2");

    private final ResourceLocation id;
    private final int tier;
    private final TransformationAttributes.Bonuses bonuses;

    public SpaceMarineMech() {
        this(ID, 1, new TransformationAttributes.Bonuses(12.0, 6.0, 20.0, 0.5, 8.0));
    }

    /**
     * Package-private, so only classes in this package can pair another id, such as T2_ID, with a
     * different tier and bonuses.
     */
    SpaceMarineMech(ResourceLocation id, int tier, TransformationAttributes.Bonuses bonuses) {
        this.id = id;
        this.tier = tier;
        this.bonuses = bonuses;
    }

    @Override
    public ResourceLocation getId() { return id; }

    @Override
    public Component getDisplayName() { return Component.translatable("mech.epoch." + id.getPath()); }

    @Override
    public int getTier() { return tier; }

    public TransformationAttributes.Bonuses getBonuses() { return bonuses; }

    @Override
    public List<MechSkill> getSkills() {
        return List.of(MechSkills.THRUSTER_SLAM, MechSkills.MISSILE_BARRAGE, MechSkills.TITAN_BASTION);
    }

    @Override
    public int getMaxEnergy() {
        // At the 400 per second drawn below, a full pool lasts 2,500 seconds, about 41.7 minutes.
        return 1_000_000;
    }

    @Override
    public int getEnergyConsumptionPerSecond() {
        return 400; 
    }

    @Override
    public float getBaseDamageReduction() {
        // 所有伤害减免 30%
        return 0.30F; 
    }

    @Override
    public void onPlayerTick(Player player, TransformationData data) {
        // 如果属性丢失，重新应用
        AttributeInstance healthInst = player.getAttribute(Attributes.MAX_HEALTH);
        // The health modifier alone serves as the marker for the whole set, so losing other
        // modifiers while it remains does not trigger a reapply; a missing health attribute skips
        // the check.
        if (healthInst != null && healthInst.getModifier(TransformationAttributes.HEALTH_ID) == null) {
            applyAttributes(player);
        }
    }

    @Override
    public void onDamageReceived(Player player, TransformationData data, LivingDamageEvent.Pre event) {
        float currentDamage = event.getNewDamage();
        
        // 处于护盾状态时，提供 30% 的额外减免
        if (player.hasEffect(ModMobEffects.TITAN_BASTION) || data.isBarrierActive()) {
            // The two cuts multiply: 10 damage becomes 7 here and 4.9 after the base reduction, so
            // the total is 51% rather than 60%.
            currentDamage *= 0.7F;
            // A null player means no nearby listener is left out of the sound.
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 1.0F, 1.1F);
        }
        
        // 应用护甲自带减伤
        float reduced = currentDamage * (1.0F - getBaseDamageReduction());
        event.setNewDamage(reduced);
    }

    @Override
    public void applyAttributes(LivingEntity entity) {
        // Non-player entities get no modifiers, matching removeAttributes.
        if (entity instanceof Player player) {
            TransformationAttributes.applySpaceMarineModifiers(player, bonuses);
        }
    }

    @Override
    public void removeAttributes(LivingEntity entity) {
        if (entity instanceof Player player) {
            TransformationAttributes.removeSpaceMarineModifiers(player);
        }
    }
}
