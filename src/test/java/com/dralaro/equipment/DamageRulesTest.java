/*
 * Checks how the mod's damage types treat hit cooldown and knockback by running the damage-rules
 * mixin's two wrapper methods around a villager's hurt and knockback. The static block reads the
 * mixin's class bytes, renames the class, drops its constructors and turns each epoch$ method into
 * a public static one that takes the entity first, then defines it and binds method handles. Each
 * test places a fresh target two blocks along z from the player, hits it twice with 2 damage of
 * one epoch damage type, and reads the health lost and the z velocity.
 */
package com.dralaro.equipment;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralaro.ModTestBase;
import com.dralaro.mixin.EpochDamageRulesMixin;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import java.io.InputStream;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

/** EpochDamageRulesMixin's rules for the mod's damage types. */
class DamageRulesTest extends ModTestBase {
    /**
     * invokeExact needs each call's static types to match these handle types exactly, which is why
     * the calls below cast this to LivingEntity.
     */
    private static final MethodHandle HURT;
    private static final MethodHandle KNOCKBACK;

    // The stand-in applies no mixins, so the mixin's two wrappers are copied as they are compiled into
    // static methods that take the entity they wrap as their first argument (its "this").
    static {
        try (InputStream in = EpochDamageRulesMixin.class.getResourceAsStream("EpochDamageRulesMixin.class")) {
            // A nested name of this test, so the new class is in this test's package, as the
            // lookup's defineClass requires.
            String applied = DamageRulesTest.class.getName().replace('.', '/') + "$Applied";
            ClassNode node = new ClassNode();
            // The remapper renames the class wherever it appears; SKIP_FRAMES drops the stack map
            // frames, which the changed descriptors would make wrong, and COMPUTE_FRAMES rebuilds
            // them when writing.
            new ClassReader(in.readAllBytes()).accept(new ClassRemapper(node,
                    new SimpleRemapper(EpochDamageRulesMixin.class.getName().replace('.', '/'), applied)), ClassReader.SKIP_FRAMES);
            node.access = Opcodes.ACC_PUBLIC | Opcodes.ACC_SUPER;
            // Constructors are dropped; only the static wrappers are ever called.
            node.methods.removeIf(method -> method.name.equals("<init>"));
            for (MethodNode method : node.methods) {
                // Only methods with the epoch$ prefix are rewritten; all other members are kept as
                // read.
                if (!method.name.startsWith("epoch$")) continue;
                method.access = Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC;
                // Prepends LivingEntity to the parameters, so what was this in slot 0 becomes the
                // first argument, e.g. (DamageSource, float, Operation) becomes (LivingEntity,
                // DamageSource, float, Operation).
                method.desc = "(Lnet/minecraft/world/entity/LivingEntity;" + method.desc.substring(1);
                // The debug table would still describe slot 0 as this of the renamed class, so it
                // is cleared.
                method.localVariables = null;
            }
            ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES);
            node.accept(writer);
            // Defined through this test's own lookup, so it shares the test's package and is
            // reachable from it.
            Class<?> rules = MethodHandles.lookup().defineClass(writer.toByteArray());
            HURT = MethodHandles.lookup().findStatic(rules, "epoch$damageRules", MethodType.methodType(boolean.class,
                    LivingEntity.class, DamageSource.class, float.class, Operation.class));
            KNOCKBACK = MethodHandles.lookup().findStatic(rules, "epoch$preserveVelocity", MethodType.methodType(void.class,
                    LivingEntity.class, double.class, double.class, double.class, Operation.class));
        } catch (Exception e) {
            // Any failure here makes this test class fail to load.
            throw new ExceptionInInitializerError(e);
        }
    }

    /** A villager whose hurt and knockback are wrapped by the mixin, each wrapper running the original. */
    static final class Target extends Villager {
        Target(EntityType<? extends Villager> type, Level level) {
            super(type, level);
        }

        /**
         * The wrapper decides whether to run the real hurt; the Operation lambda calls the
         * villager's own hurt with whatever arguments it is given.
         */
        @Override
        public boolean hurt(DamageSource source, float amount) {
            Operation<Boolean> original = args -> super.hurt((DamageSource) args[0], (Float) args[1]);
            try {
                // The casts make the call's types match the handle exactly; otherwise invokeExact
                // throws WrongMethodTypeException.
                return (boolean) HURT.invokeExact((LivingEntity) this, source, amount, original);
            } catch (Throwable e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public void knockback(double strength, double x, double z) {
            // Returns null because this Operation is typed Void.
            Operation<Void> original = args -> {
                super.knockback((Double) args[0], (Double) args[1], (Double) args[2]);
                return null;
            };
            try {
                KNOCKBACK.invokeExact((LivingEntity) this, strength, x, z, original);
            } catch (Throwable e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Built directly rather than registered, with a villager-sized 0.6 by 1.95 box.
     */
    private static final EntityType<Target> TARGET = new EntityType<>(Target::new, MobCategory.MISC, 0.6F, 1.95F);

    private static DamageSource source(String path) {
        ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("epoch", path));
        // Looks up the epoch damage type in the level's registry, failing if the path is unknown,
        // with the server player as the attacker.
        return new DamageSource(level().registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(key), player());
    }

    /** Hits a fresh target 2 blocks ahead of the player twice at once; gives its health lost and how fast it was pushed away. */
    private static double[] hitTwice(DamageSource source) {
        BlockPos pos = area();
        // Both face yaw 0 and the target is 2 blocks further along z, so a push away from the
        // player shows as positive z velocity.
        player().moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
        Target target = TARGET.create(level());
        target.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 2.5, 0.0F, 0.0F);
        level().addFreshEntity(target);
        float health = target.getHealth();
        // No tick runs between the hits, so the second lands inside the target's hit cooldown
        // unless the mixin lets it through.
        target.hurt(source, 2.0F);
        target.hurt(source, 2.0F);
        // Removed so later tests do not meet it; its health and velocity can still be read
        // afterwards.
        target.discard();
        // Two hits of 2 that both land give 4.0; if the cooldown blocks the second, the loss is
        // 2.0.
        return new double[] {health - target.getHealth(), target.getDeltaMovement().z};
    }

    @Test
    void theEnderBeamHitsThroughHitCooldownWithoutKnockback() {
        // A z velocity of 0 means neither hit pushed the target.
        assertArrayEquals(new double[] {4.0, 0.0}, hitTwice(source("ender_beam")), 1.0E-6);
    }

    @Test
    void eachEpochDamageTypeKeepsItsOwnRules() {
        // Tail shards hit through the cooldown but still push.
        double[] shard = hitTwice(source("ender_tail_shard"));
        assertEquals(4.0, shard[0], 1.0E-6);
        assertTrue(shard[1] > 0.0);
        // The gun keeps vanilla's rules: the second hit falls in the cooldown, and the first pushes.
        double[] gun = hitTwice(source("epoch_gun"));
        assertEquals(2.0, gun[0], 1.0E-6);
        assertTrue(gun[1] > 0.0);
    }
}
