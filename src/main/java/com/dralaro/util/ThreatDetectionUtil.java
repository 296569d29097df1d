package com.dralaro.util;

import java.util.Locale;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.InfestedBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Classification helpers for the forcefield.
 *
 * These heuristics decide what the field should treat as hostile and which
 * hazards in the world are worth stopping. Keeping them in one helper makes it
 * easier to tune balance without rewriting target selection in multiple places.
 */
public final class ThreatDetectionUtil {
    private ThreatDetectionUtil() {
        // Utility class.
    }

    /**
     * Detects hostile living entities heuristically. We intentionally stay broad
     * so modded predators are included instead of only vanilla monster classes.
     */
    public static boolean isHostile(LivingEntity entity) {
        if (entity == null || !entity.isAlive()) {
            return false;
        }

        // Players are excluded before the Enemy checks, so they are never classed as hostile here.
        if (entity instanceof Player) {
            return false;
        }

        if (entity instanceof Enemy || entity instanceof Monster) {
            return true;
        }

        // The category catches mobs that spawn as monsters without implementing Enemy or Monster.
        if (entity.getType().getCategory() == MobCategory.MONSTER) {
            return true;
        }

        // Raider and illager tags catch entities not marked as Enemy.
        if (entity.getType().is(EntityTypeTags.RAIDERS) || entity.getType().is(EntityTypeTags.ILLAGER)) {
            return true;
        }

        // These checks depend on current behaviour, so the same neutral mob can switch to hostile
        // once it picks a target or turns aggressive.
        if (entity instanceof Mob mob) {
            if (mob.getTarget() != null) {
                return true;
            }
            if (mob.isAggressive()) {
                return true;
            }
            // A mob must pass all three checks: it has a brain, that brain holds at least one
            // memory, and removeWhenFarAway returns true when called with 0.0.
            if (mob.getBrain() != null && !mob.getBrain().getMemories().isEmpty() && mob.removeWhenFarAway(0.0)) {
                // A despawnable mob with brain memories is treated as hostile.
                return true;
            }
        }

        return false;
    }

    /**
     * Returns whether the entity is a mob whose current target satisfies the
     * ally predicate.
     */
    public static boolean isTargetingAlly(LivingEntity entity, Predicate<LivingEntity> isAllyPredicate) {
        // Non-mob entities, including players, never count as targeting anything.
        if (entity instanceof Mob mob && mob.getTarget() != null) {
            return isAllyPredicate.test(mob.getTarget());
        }
        return false;
    }

    /**
     * Identifies area effect clouds not owned by a player.
     */
    public static boolean isHarmfulGas(Entity entity) {
        if (entity instanceof AreaEffectCloud effectCloud) {
            Entity owner = effectCloud.getOwner();
            // Only a player owner exempts a cloud. Clouds with a mob owner or no owner are
            // harmful.
            if (owner instanceof Player) {
                // Never punish player-authored utility clouds.
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Detects falling block entities such as sand and gravel.
     */
    public static boolean isFallingBlock(Entity entity) {
        return entity instanceof FallingBlockEntity;
    }

    /**
     * Corrupted and parasitic modded blocks are matched by keywords in their
     * registry path rather than only exact IDs, so third-party themes are
     * covered automatically.
     */
    public static boolean isHostileBlock(BlockState state) {
        if (state == null || state.isAir()) {
            return false;
        }

        // Common terrain and plant tags are excluded first, including modded blocks carrying them.
        // A modded log whose id contains "decay" is therefore never hostile.
        if (state.is(BlockTags.LOGS)
                || state.is(BlockTags.PLANKS)
                || state.is(BlockTags.LEAVES)
                || state.is(BlockTags.CROPS)
                || state.is(BlockTags.SAPLINGS)
                || state.is(BlockTags.FLOWERS)
                || state.is(BlockTags.BASE_STONE_OVERWORLD)
                || state.is(BlockTags.BASE_STONE_NETHER)
                || state.is(BlockTags.SAND)
                || state.is(BlockTags.DIRT)) {
            return false;
        }

        // Vanilla sculk and infested blocks must be checked before the namespace check below,
        // which rejects every minecraft id.
        if (state.is(Blocks.SCULK)
                || state.is(Blocks.SCULK_VEIN)
                || state.is(Blocks.SCULK_CATALYST)
                || state.is(Blocks.SCULK_SHRIEKER)
                || state.getBlock() instanceof InfestedBlock) {
            // Sculk and infested blocks are the vanilla subset that should always be denied.
            return true;
        }

        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if (id == null) {
            return false;
        }

        if ("minecraft".equals(id.getNamespace())) {
            // Modded hazard blocks are the intended target; vanilla remains out of scope.
            return false;
        }

        // Lowercasing with Locale.ROOT keeps the keyword match independent of the default locale.
        String path = id.getPath().toLowerCase(Locale.ROOT);
        // These are substring matches, so they are broad. For example, "examplemod:beehive_shelf"
        // matches "hive".
        return path.contains("biomass")
                || path.contains("sicken")
                || path.contains("organite")
                || path.contains("bile")
                || path.contains("parasit")
                || path.contains("infest")
                || path.contains("taint")
                || path.contains("sculk")
                || path.contains("corrupt")
                || path.contains("flesh")
                || path.contains("cyst")
                || path.contains("tumor")
                || path.contains("spore")
                || path.contains("decay")
                || path.contains("hive")
                || path.contains("tendril");
    }
}
