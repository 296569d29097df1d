/*
 * Makes piston moves all-or-nothing with respect to denied positions. Both wrappers, around
 * triggerEvent and moveBlocks, build their own PistonStructureResolver before vanilla runs and
 * check the head cell, every block to push with its destination, and every block to destroy. Any
 * denied cell makes the wrapper return false before anything moves; otherwise the original runs
 * with the piston centre pushed onto ForcefieldSources as the source.
 */
package com.dralaro.mixin;

import com.dralaro.handler.ForcefieldSources;
import com.dralaro.handler.SuperForcefieldHandler;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.piston.PistonStructureResolver;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(PistonBaseBlock.class)
public abstract class ForcefieldPistonMixin {
    @Shadow
    @Final
    private boolean isSticky;

    @WrapMethod(method = "triggerEvent")
    private boolean epoch$trigger(BlockState state, Level level, BlockPos pos, int id, int param, Operation<Boolean> original) {
        Direction direction = state.getValue(PistonBaseBlock.FACING);
        Vec3 source = Vec3.atCenterOf(pos);
        // Event id 0 is resolved as an extension and any other id as a retraction.
        PistonStructureResolver resolver = new PistonStructureResolver(level, pos, direction, id == 0);
        if (resolver.resolve()) {
            // The cell directly in front of the piston is checked for every event, whether it
            // extends or retracts.
            if (SuperForcefieldHandler.isSourceChangeDenied(level, level, source, null, pos.relative(direction))) return false;
            // Only an extending or sticky piston moves blocks.
            if (id == 0 || isSticky) {
                // Each pushed block is checked where it stands and where it lands: for a piston
                // facing east at (0,0,0) extending against a block at (1,0,0), both (1,0,0) and
                // (2,0,0) are checked; on retraction the landing cell lies in the opposite
                // direction.
                for (BlockPos target : resolver.getToPush()) if (SuperForcefieldHandler.isSourceChangeDenied(level, level, source, null, target) || SuperForcefieldHandler.isSourceChangeDenied(level, level, source, null, target.relative(id == 0 ? direction : direction.getOpposite()))) return false;
                // Blocks the piston would break rather than move are checked only where they
                // stand.
                for (BlockPos target : resolver.getToDestroy()) if (SuperForcefieldHandler.isSourceChangeDenied(level, level, source, null, target)) return false;
            }
        }
        // Reached also when resolve fails, so a blocked piston still runs vanilla with the source
        // pushed.
        try (var scope = ForcefieldSources.push(level, source, null)) {
            return original.call(state, level, pos, id, param);
        }
    }

    @WrapMethod(method = "moveBlocks")
    private boolean epoch$atomicPiston(Level level, BlockPos pos, Direction facing, boolean extending, Operation<Boolean> original) {
        Vec3 source = Vec3.atCenterOf(pos);
        // Unlike triggerEvent, these checks do not depend on stickiness, since moveBlocks is told
        // directly whether it extends.
        PistonStructureResolver resolver = new PistonStructureResolver(level, pos, facing, extending);
        if (resolver.resolve()) {
            // Extending moves blocks along facing and retracting pulls them back against it.
            Direction movement = extending ? facing : facing.getOpposite();
            // The head cell is always the one along facing, whichever way the blocks move.
            if (SuperForcefieldHandler.isSourceChangeDenied(level, level, source, null, pos.relative(facing))) return false;
            for (BlockPos target : resolver.getToPush()) if (SuperForcefieldHandler.isSourceChangeDenied(level, level, source, null, target) || SuperForcefieldHandler.isSourceChangeDenied(level, level, source, null, target.relative(movement))) return false;
            for (BlockPos target : resolver.getToDestroy()) if (SuperForcefieldHandler.isSourceChangeDenied(level, level, source, null, target)) return false;
        }
        try (var scope = ForcefieldSources.push(level, source, null)) {
            return original.call(level, pos, facing, extending);
        }
    }
}
