/*
 * Wraps Explosion.finalizeExplosion on the server so the explosion's centre and direct source
 * entity are pushed onto ForcefieldSources while it finishes, and
 * SuperForcefieldHandler.protectExplosionBlocks sees the explosion before vanilla applies it.
 */
package com.dralaro.mixin;

import com.dralaro.handler.ForcefieldSources;
import com.dralaro.handler.SuperForcefieldHandler;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(Explosion.class)
public abstract class ForcefieldExplosionMixin {
    @Shadow
    @Final
    private Level level;

    @WrapMethod(method = "finalizeExplosion")
    private void epoch$finalizeExplosion(boolean particles, Operation<Void> original) {
        // Client-side explosions skip both the source push and the handler.
        if (this.level.isClientSide()) {
            original.call(particles);
            return;
        }
        Explosion explosion = (Explosion) (Object) this;
        try (var scope = ForcefieldSources.push(this.level, explosion.center(), explosion.getDirectSourceEntity())) {
            // Runs inside the scope and before original.call, so whatever it does to the explosion
            // happens before vanilla removes blocks.
            SuperForcefieldHandler.protectExplosionBlocks(this.level, explosion);
            original.call(particles);
        }
    }
}
