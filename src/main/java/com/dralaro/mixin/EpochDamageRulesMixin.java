/*
 * Wraps LivingEntity.hurt to give epoch damage sources their own rules, while other sources pass
 * straight through. Beam and tail-shard hits first clear the target's hurt cooldown. Beam,
 * forcefield and black-hole hits run with the target pushed on a per-thread stack, which the
 * knockback wrapper reads to skip the push on that same entity.
 */
package com.dralaro.mixin;

import com.dralaro.registry.ModDamageTypes;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import java.util.ArrayDeque;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

// Per-thread stack of entities currently inside hurt() from a no-knockback epoch source;
// knockback() on the entity at the top of the stack is skipped so its velocity is preserved.
@Mixin(LivingEntity.class)
public abstract class EpochDamageRulesMixin {

    @Unique
    private static final ThreadLocal<ArrayDeque<LivingEntity>> epoch$noKnockback =
            ThreadLocal.withInitial(ArrayDeque::new);

    @WrapMethod(method = "hurt")
    private boolean epoch$damageRules(DamageSource source, float amount, Operation<Boolean> original) {
        if (!ModDamageTypes.isEpochSource(source)) {
            return original.call(source, amount);
        }
        LivingEntity self = (LivingEntity) (Object) this;
        String id = source.getMsgId();
        if (id.equals("ender_beam") || id.equals("ender_tail_shard")) {
            // Zeroing invulnerableTime lets back-to-back hits land instead of being absorbed by
            // the post-hit cooldown.
            self.invulnerableTime = 0;
        }
        // Tail shards keep vanilla knockback (only their I-frames are stripped above).
        boolean noKnockback = id.equals("ender_beam") || id.equals("forcefield")
                || id.equals("black_hole");
        if (!noKnockback) {
            return original.call(source, amount);
        }
        ArrayDeque<LivingEntity> targets = epoch$noKnockback.get();
        // Pushing before the call and popping in finally keeps the stack balanced even if hurt
        // throws; a nested hurt on another entity sits on top, so only the innermost target is
        // matched.
        targets.push(self);
        try {
            return original.call(source, amount);
        } finally {
            targets.pop();
            if (targets.isEmpty()) {
                // Removing the empty deque drops the thread-local entry so an idle thread keeps no
                // deque.
                epoch$noKnockback.remove();
            }
        }
    }

    @WrapMethod(method = "knockback")
    private void epoch$preserveVelocity(double strength, double x, double z, Operation<Void> original) {
        ArrayDeque<LivingEntity> targets = epoch$noKnockback.get();
        // Only the top entry is compared by identity; an empty deque peeks null, so suppress stays
        // false.
        boolean suppress = targets.peek() == (LivingEntity) (Object) this;
        // get() may have just created an empty deque, so it is discarded again here.
        if (targets.isEmpty()) {
            epoch$noKnockback.remove();
        }
        if (!suppress) {
            original.call(strength, x, z);
        }
    }
}
