/*
 * Wraps BlockStateBase.randomTick so the ticked block's centre, with no entity, is pushed onto
 * ForcefieldSources while the random tick runs.
 */
package com.dralaro.mixin;

import com.dralaro.handler.ForcefieldSources;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(BlockBehaviour.BlockStateBase.class)
public abstract class ForcefieldRandomTickMixin {
    @WrapMethod(method = "randomTick")
    private void epoch$randomTick(ServerLevel level, BlockPos pos, RandomSource random, Operation<Void> original) {
        // The scope is closed by try-with-resources even if the random tick throws.
        try (var scope = ForcefieldSources.push(level, Vec3.atCenterOf(pos), null)) {
            original.call(level, pos, random);
        }
    }
}
