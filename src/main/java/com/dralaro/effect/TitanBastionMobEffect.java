/*
 * Defines a beneficial status effect that, while active, adds a movement-speed modifier of 0.3
 * with ADD_MULTIPLIED_TOTAL, so at the first level the holder's final speed is multiplied by 1.3.
 */
package com.dralaro.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class TitanBastionMobEffect extends MobEffect {
    /**
     * A fixed id lets the game find this one modifier again and remove it when the effect ends,
     * instead of stacking copies.
     */
    public static final ResourceLocation SPEED_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath("epoch", "effect.titan_bastion.speed");

    public TitanBastionMobEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xE676);
        this.addAttributeModifier(Attributes.MOVEMENT_SPEED, SPEED_MODIFIER_ID, 0.3, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }
}
