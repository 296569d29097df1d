/*
 * Vetoes world edits at the head of Level.setBlock and Level.destroyBlock whenever
 * SuperForcefieldHandler reports the position as denied, so the call returns false and the world
 * is left as it was. For setBlock, the state about to be replaced is compared with the new one
 * first, and changes that only alter redstone power, lit, locked or wire-connection properties of
 * the same block are let through before any check. destroyBlock asks the entity-aware check when
 * an actor is given and the tick-based check otherwise.
 */
package com.dralaro.mixin;

import com.dralaro.handler.SuperForcefieldHandler;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DiodeBlock;
import net.minecraft.world.level.block.ObserverBlock;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.level.block.RedstoneTorchBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Level.class)
public abstract class ForcefieldBlockChangeMixin {
    @Inject(method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;II)Z", at = @At("HEAD"), cancellable = true)
    private void epoch$externalBlockChange(BlockPos pos, BlockState state, int flags, int recursionLeft, CallbackInfoReturnable<Boolean> cir) {
        // The cast is valid because the mixin is merged into Level, so this is the Level whose
        // setBlock is running.
        Level level = (Level) (Object) this;
        // Read before vanilla writes anything, so this is still the state being replaced.
        BlockState old = level.getBlockState(pos);
        // Redstone components that only change their power/connection state are always allowed
        if (old.getBlock() == state.getBlock() && (state.getBlock() instanceof RedStoneWireBlock || state.getBlock() instanceof DiodeBlock || state.getBlock() instanceof ObserverBlock || state.getBlock() instanceof RedstoneLampBlock || state.getBlock() instanceof RedstoneTorchBlock) && old.getValues().entrySet().stream().allMatch(entry -> entry.getValue().equals(state.getValues().get(entry.getKey())) || Set.of("power", "powered", "lit", "locked").contains(entry.getKey().getName()) || state.getBlock() instanceof RedStoneWireBlock && Set.of("north", "south", "east", "west").contains(entry.getKey().getName()))) {
            // Leaving cir untouched lets vanilla setBlock run; for example a wire going from power
            // 3 to power 5 passes, while a repeater whose delay changes fails the match because
            // delay is not in the allowed names and is still checked below.
            return;
        }
        // Setting a return value on this cancellable callback ends setBlock at once with false, so
        // nothing is written.
        if (SuperForcefieldHandler.isTickBlockChangeDenied(level, pos)) cir.setReturnValue(false);
    }

    @Inject(method = "destroyBlock(Lnet/minecraft/core/BlockPos;ZLnet/minecraft/world/entity/Entity;I)Z", at = @At("HEAD"), cancellable = true)
    private void epoch$externalBlockDestruction(BlockPos pos, boolean dropBlock, Entity actor, int recursionLeft, CallbackInfoReturnable<Boolean> cir) {
        Level level = (Level) (Object) this;
        // With no actor there is no entity to attribute the break to, so the same positional check
        // used for ticked changes applies.
        boolean denied = actor != null
                ? SuperForcefieldHandler.isExternalBlockChangeDenied(level, actor, pos)
                : SuperForcefieldHandler.isTickBlockChangeDenied(level, pos);
        if (denied) cir.setReturnValue(false);
    }
}
