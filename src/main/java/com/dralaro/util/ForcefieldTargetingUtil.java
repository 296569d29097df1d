/*
 * Decides how a forcefield treats a living entity, using the owner, whitelists and toggles in a
 * ForcefieldConfig. isProtected runs an ordered list of checks and returns true at the first that
 * matches: owner or whitelisted player, whitelisted entity type, tame-owner rules, owner's team,
 * custom name, baby, villager and iron golem. isEntityAllowed calls isProtected first, then the
 * tag rule, then one category toggle. The two private helpers resolve a UUID to a player name, or
 * the owner to a team, from the server's online player list and then from its profile cache, so
 * offline players still count.
 */
package com.dralaro.util;

import com.dralaro.blockentity.ForcefieldConfig;
import com.mojang.authlib.GameProfile;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.PlayerTeam;

/**
 * Evaluates entities according to the owner-defined forcefield filter.
 *
 * <p>Beyond the ownership, whitelist and category checks, this applies the
 * tame-animal, team, named, baby, villager and iron golem protection options.
 */
public final class ForcefieldTargetingUtil {
    private ForcefieldTargetingUtil() {
        // Utility class.
    }

    /**
     * Decides whether an entity is owner protected. This overrides target
     * category so the owner and whitelisted players are always treated as
     * protected.
     */
    public static boolean isProtected(Level level, LivingEntity entity, ForcefieldConfig config) {
        // A null or dead entity, or a missing config, is reported as not protected.
        if (entity == null || !entity.isAlive() || config == null) {
            return false;
        }

        if (entity instanceof Player player) {
            if (config.getOwner() != null && config.getOwner().equals(player.getUUID())) {
                return true;
            }
            if (config.isPlayerInWhitelist(player.getName().getString())) {
                return true;
            }
        }

        // The whitelist is matched against the full registry id string, in the form
        // "minecraft:zombie", so entries without a namespace do not match this check.
        String entityTypeId = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString();
        if (config.isEntityTypeInWhitelist(entityTypeId)) {
            return true;
        }

        UUID tameOwner = null;
        if (entity instanceof TamableAnimal tamable && tamable.isTame()) {
            tameOwner = tamable.getOwnerUUID();
        } else if (entity instanceof OwnableEntity ownable) {
            tameOwner = ownable.getOwnerUUID();
        }
        // Any of the three tame-owner options is enough on its own, so protect-all makes the owner
        // and whitelist variants redundant when it is set.
        if (tameOwner != null) {
            if (config.isProtectAllTamed()) {
                return true;
            }
            if (config.isProtectOwnerTamed()
                    && config.getOwner() != null
                    && config.getOwner().equals(tameOwner)) {
                return true;
            }
            if (config.isProtectWhitelistedTamed() && isWhitelistedOwner(level, tameOwner, config)) {
                return true;
            }
        }

        if (config.isProtectOwnerTeam() && isOnOwnerTeam(level, entity, config)) {
            return true;
        }
        if (config.isProtectNamed() && entity.hasCustomName()) {
            return true;
        }
        if (config.isProtectBabies() && entity instanceof AgeableMob ageable && ageable.isBaby()) {
            return true;
        }
        if (config.isProtectVillagers() && entity instanceof Villager) {
            return true;
        }
        if (config.isProtectIronGolems() && entity instanceof IronGolem) {
            return true;
        }

        return false;
    }

    /**
     * Decides whether an entity is allowed through the field.
     *
     * <p>Protected entities are always allowed; entities carrying {@code tagIn}
     * are allowed unless they are targeting a protected entity. Otherwise the
     * player, hostile and neutral toggles decide.
     */
    public static boolean isEntityAllowed(Level level, LivingEntity entity, ForcefieldConfig config, String tagIn) {
        // A null or dead entity, or a missing config, returns false here as well.
        if (entity == null || !entity.isAlive() || config == null) {
            return false;
        }

        if (isProtected(level, entity, config)) {
            return true;
        }

        // A tagged entity never reaches the category toggles. It returns true unless it is a mob
        // whose current target passes isProtected, for example a tagged wolf attacking the owner.
        if (tagIn != null && entity.getTags().contains(tagIn)) {
            if (ThreatDetectionUtil.isTargetingAlly(entity, targetEntity -> isProtected(level, targetEntity, config))) {
                return false;
            }
            return true;
        }

        // The order matters: players are settled before the hostility heuristic is applied, and
        // anything neither player nor hostile falls back to the neutral toggle.
        if (entity instanceof Player) {
            return config.isTargetPlayers();
        }
        if (ThreatDetectionUtil.isHostile(entity)) {
            return config.isTargetHostile();
        }
        return config.isTargetNeutral();
    }

    private static boolean isWhitelistedOwner(Level level, UUID ownerId, ForcefieldConfig config) {
        // With no server, such as on a client-side level, no owner can be looked up, so this
        // returns false.
        if (ownerId == null || level.getServer() == null) {
            return false;
        }
        ServerPlayer onlinePlayer = level.getServer().getPlayerList().getPlayer(ownerId);
        if (onlinePlayer != null) {
            return config.isPlayerInWhitelist(onlinePlayer.getName().getString());
        }
        Optional<GameProfile> profile =
                level.getServer().getProfileCache().get(ownerId);
        // An owner who is offline and has no cached profile yields an empty Optional, which
        // becomes false.
        return profile
                .map(GameProfile::getName)
                .map(config::isPlayerInWhitelist)
                .orElse(false);
    }

    private static boolean isOnOwnerTeam(Level level, LivingEntity entity, ForcefieldConfig config) {
        if (config.getOwner() == null || level.getServer() == null) {
            return false;
        }
        MinecraftServer server = level.getServer();
        PlayerTeam team = null;
        ServerPlayer ownerPlayer = server.getPlayerList().getPlayer(config.getOwner());
        if (ownerPlayer != null) {
            team = ownerPlayer.getTeam();
        }
        // This also runs when the owner is online but on no team, so the cached-profile lookup
        // then searches the scoreboard by name.
        if (team == null) {
            // Offline owner: look the team up by the cached profile name.
            Optional<GameProfile> profile =
                    server.getProfileCache().get(config.getOwner());
            if (profile.isPresent()) {
                team = server.getScoreboard().getPlayersTeam(profile.get().getName());
            }
        }
        // Teams are compared by reference, and a null owner team never matches, so two entities
        // that both lack a team are not treated as teammates.
        return team != null && team == entity.getTeam();
    }
}
