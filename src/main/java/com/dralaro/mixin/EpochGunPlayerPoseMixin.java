/*
 * Makes players render holding their main-hand EpochGunItem in the crossbow-hold arm pose,
 * overriding vanilla's pose choice.
 */
package com.dralaro.mixin;

import com.dralaro.item.EpochGunItem;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.InteractionHand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PlayerRenderer.class)
abstract class EpochGunPlayerPoseMixin {

    @Inject(method = "getArmPose", at = @At("HEAD"), cancellable = true)
    private static void epoch$holdGun(
            AbstractClientPlayer player,
            InteractionHand hand,
            CallbackInfoReturnable<HumanoidModel.ArmPose> callback
    ) {
        // Offhand queries and other items fall through to vanilla; setting the value at HEAD
        // cancels the rest of getArmPose, so this pose wins over any use-based pose.
        if (hand == InteractionHand.MAIN_HAND && player.getMainHandItem().getItem() instanceof EpochGunItem) {
            callback.setReturnValue(HumanoidModel.ArmPose.CROSSBOW_HOLD);
        }
    }
}
