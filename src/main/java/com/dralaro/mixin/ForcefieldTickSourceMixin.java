/*
 * Wraps four server tick paths so each runs with a source pushed onto ForcefieldSources: scheduled
 * block and fluid ticks use the centre of their position with no entity, while entity ticks use
 * the entity's own level and position with the entity itself, so changes made during any of these
 * ticks have a position and possibly an actor to be attributed to.
 */
package com.dralaro.mixin;

import com.dralaro.handler.ForcefieldSources;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(ServerLevel.class)
public abstract class ForcefieldTickSourceMixin {
    @WrapMethod(method = "tickBlock")
    private void epoch$blockTick(BlockPos pos, Block block, Operation<Void> original) {
        // The cast is valid because the mixin is merged into ServerLevel.
        try (var scope = ForcefieldSources.push((ServerLevel) (Object) this, Vec3.atCenterOf(pos), null)) {
            original.call(pos, block);
        }
    }

    @WrapMethod(method = "tickFluid")
    private void epoch$fluidTick(BlockPos pos, Fluid fluid, Operation<Void> original) {
        try (var scope = ForcefieldSources.push((ServerLevel) (Object) this, Vec3.atCenterOf(pos), null)) {
            original.call(pos, fluid);
        }
    }

    @WrapMethod(method = "tickNonPassenger")
    private void epoch$entityTick(Entity entity, Operation<Void> original) {
        // The entity's current position at tick start is used, so movement during the tick does
        // not change the recorded source.
        try (var scope = ForcefieldSources.push(entity.level(), entity.position(), entity)) {
            original.call(entity);
        }
    }

    @WrapMethod(method = "tickPassenger")
    private void epoch$passengerTick(Entity vehicle, Entity passenger, Operation<Void> original) {
        // The passenger, not the vehicle, is pushed, so changes made during a passenger's tick are
        // attributed to the passenger at its own position.
        try (var scope = ForcefieldSources.push(passenger.level(), passenger.position(), passenger)) {
            original.call(vehicle, passenger);
        }
    }
}
