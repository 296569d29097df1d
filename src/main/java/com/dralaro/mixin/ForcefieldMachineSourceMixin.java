/*
 * Wraps the tick of each bound ticking block entity so that, on the server, the block entity's
 * centre with no entity is pushed onto ForcefieldSources for the whole tick.
 */
package com.dralaro.mixin;

import com.dralaro.handler.ForcefieldSources;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(targets = "net.minecraft.world.level.chunk.LevelChunk$BoundTickingBlockEntity")
public abstract class ForcefieldMachineSourceMixin {
    @Shadow
    @Final
    private BlockEntity blockEntity;

    @WrapMethod(method = "tick")
    private void epoch$machineTick(Operation<Void> original) {
        // A block entity without a level, or one ticking on the client, runs its tick with no
        // source pushed.
        if (this.blockEntity.getLevel() == null || this.blockEntity.getLevel().isClientSide()) {
            original.call();
            return;
        }
        // atCenterOf adds 0.5 to each coordinate, so a block entity at (10, 64, -3) is recorded at
        // (10.5, 64.5, -2.5).
        try (var scope = ForcefieldSources.push(this.blockEntity.getLevel(), Vec3.atCenterOf(this.blockEntity.getBlockPos()), null)) {
            original.call();
        }
    }
}
