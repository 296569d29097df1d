/*
 * Wraps BucketItem.emptyContents so that a player emptying a bucket is refused, with a false
 * result, at positions the handler denies for that player. When allowed, the vanilla method runs
 * with the player pushed onto ForcefieldSources, so block changes made during the pour can be
 * attributed to them.
 */
package com.dralaro.mixin;

import com.dralaro.handler.ForcefieldSources;
import com.dralaro.handler.SuperForcefieldHandler;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(BucketItem.class)
public abstract class ForcefieldBucketMixin {
    @WrapMethod(method = "emptyContents(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/phys/BlockHitResult;Lnet/minecraft/world/item/ItemStack;)Z")
    private boolean epoch$bucketSource(Player player, Level level, BlockPos pos, BlockHitResult hit, ItemStack container, Operation<Boolean> original) {
        // Without a player there is nothing to check or attribute, so vanilla runs unchanged.
        if (player == null) return original.call(player, level, pos, hit, container);
        // Checked before pushing any source, so a refused pour leaves the world and the source
        // stack untouched.
        if (SuperForcefieldHandler.isExternalBlockChangeDenied(level, player, pos)) return false;
        // The source uses the player's own level and position rather than the target pos;
        // try-with-resources closes the scope when the original returns or throws.
        try (var scope = ForcefieldSources.push(player.level(), player.position(), player)) {
            return original.call(player, level, pos, hit, container);
        }
    }
}
