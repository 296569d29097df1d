/*
 * Passes the world-view field of view from GameRenderer.getFov through EpochGunClient.worldFov,
 * replacing the result when the aim adjustment changes it.
 */
package com.dralaro.mixin;

import com.dralaro.client.EpochGunClient;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(GameRenderer.class)
abstract class EpochGunFovMixin {

    @Inject(
            method = "getFov",
            at = @At("RETURN"),
            cancellable = true
    )
    private void epoch$applyAimFov(
            Camera camera,
            float partialTick,
            boolean worldView,
            CallbackInfoReturnable<Double> callback
    ) {
        // Calls with worldView false keep vanilla's value untouched.
        if (!worldView) {
            return;
        }

        double original = callback.getReturnValueD();
        double adjusted = EpochGunClient.worldFov(original, partialTick);
        // The return value is replaced only when worldFov actually alters it.
        if (adjusted != original) {
            callback.setReturnValue(adjusted);
        }
    }
}
