/*
 * Contract for a forcefield's settings: an owner id and name, a player-name whitelist, an
 * entity-type id whitelist, flags for which kinds of entities are targeted and which are
 * protected, and NBT save, load and packet-load hooks. The entity-type whitelist helpers are
 * default methods that compare ids ignoring case. Those defaults modify the list returned by
 * getEntityTypeWhitelist, so implementations must return their live, mutable list.
 */
package com.dralaro.blockentity;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

public interface ForcefieldConfig {
    UUID getOwner();

    void setOwner(UUID owner);

    String getOwnerName();

    void setOwnerName(String ownerName);

    List<String> getPlayerWhitelist();

    boolean isPlayerInWhitelist(String playerName);

    void addPlayerToWhitelist(String playerName);

    void removePlayerFromWhitelist(String playerName);

    List<String> getEntityTypeWhitelist();

    /**
     * Matches ignoring case, so upper- and lower-case spellings of one id are treated as the same
     * entry.
     */
    default boolean isEntityTypeInWhitelist(String entityTypeId) {
        return getEntityTypeWhitelist().stream().anyMatch(id -> id.equalsIgnoreCase(entityTypeId));
    }

    default void addEntityTypeToWhitelist(String entityTypeId) {
        // The case-insensitive check keeps ids that differ only in case from being added twice.
        if (!isEntityTypeInWhitelist(entityTypeId)) {
            getEntityTypeWhitelist().add(entityTypeId);
        }
    }

    default void removeEntityTypeFromWhitelist(String entityTypeId) {
        // Removes every entry that matches ignoring case, not just the first.
        getEntityTypeWhitelist().removeIf(id -> id.equalsIgnoreCase(entityTypeId));
    }

    boolean isTargetHostile();

    void setTargetHostile(boolean targetHostile);

    boolean isTargetNeutral();

    void setTargetNeutral(boolean targetNeutral);

    boolean isTargetPlayers();

    void setTargetPlayers(boolean targetPlayers);

    boolean isProtectOwnerTamed();

    void setProtectOwnerTamed(boolean protectOwnerTamed);

    boolean isProtectWhitelistedTamed();

    void setProtectWhitelistedTamed(boolean protectWhitelistedTamed);

    boolean isProtectOwnerTeam();

    void setProtectOwnerTeam(boolean protectOwnerTeam);

    boolean isProtectAllTamed();

    void setProtectAllTamed(boolean protectAllTamed);

    boolean isProtectNamed();

    void setProtectNamed(boolean protectNamed);

    boolean isProtectBabies();

    void setProtectBabies(boolean protectBabies);

    boolean isProtectVillagers();

    void setProtectVillagers(boolean protectVillagers);

    boolean isProtectIronGolems();

    void setProtectIronGolems(boolean protectIronGolems);

    void saveConfigToNBT(CompoundTag nbt);

    void loadConfigFromNBT(CompoundTag nbt);

    CompoundTag getConfigAsNBT();

    void loadConfigFromPacket(CompoundTag config);
}
