/*
 * Cancels FlowingFluid.spreadTo at its head when the target position fails the handler's
 * tick-change check, so fluid does not flow into it.
 */
package com.dralaro.mixin;

import com.dralaro.handler.SuperForcefieldHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FlowingFluid.class)
public abstract class ForcefieldFluidMixin {
    @Inject(method = "spreadTo", at = @At("HEAD"), cancellable = true)
    private void epoch$beforeDrops(LevelAccessor accessor, BlockPos pos, BlockState state, Direction direction, FluidState fluid, CallbackInfo ci) {
        // Accessors that are not a Level skip the check and spread normally; cancelling a void
        // method just returns before any block is placed.
        if (accessor instanceof Level level && SuperForcefieldHandler.isTickBlockChangeDenied(level, pos)) ci.cancel();
    }
}
