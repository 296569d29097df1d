/*
 * Writes a forcefield config's player whitelist, entity-type whitelist and eight friendly-entity
 * flags into a caller-supplied compound tag, and reads them back. Each whitelist becomes a list of
 * single-field compounds keyed "Name" or "Id", and the flags go into one nested compound. Loading
 * always replaces both whitelists, even when the tag lacks them, but overwrites only the flags
 * whose keys are present. The two methods share only the key constants and entry field names,
 * which must stay matched on both sides.
 */
package com.dralaro.blockentity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/** NBT persistence for forcefield whitelists and friendly-entity rules. */
public final class ForcefieldConfigNbt {
    /**
     * Top-level keys: renaming one means data saved under the old name fails the contains checks
     * in loadExtended, so the whitelists load empty and the rules keep their prior values.
     */
    public static final String PLAYER_WHITELIST = "PlayerWhitelist";
    public static final String ENTITY_WHITELIST = "EntityTypeWhitelist";
    public static final String FRIENDLY_RULES = "FriendlyRules";

    private ForcefieldConfigNbt() {}

    /**
     * Replaces any existing values under the three keys in tag and leaves its other keys
     * untouched; empty whitelists are still written as empty lists.
     */
    public static void saveExtended(ForcefieldConfig config, CompoundTag tag) {
        ListTag playerWhitelist = new ListTag();
        // Each name is wrapped in a compound because loadExtended reads the list with compound as
        // the element type.
        for (String name : config.getPlayerWhitelist()) {
            CompoundTag entry = new CompoundTag();
            entry.putString("Name", name);
            playerWhitelist.add(entry);
        }
        tag.put(PLAYER_WHITELIST, playerWhitelist);

        ListTag entityWhitelist = new ListTag();
        for (String entityTypeId : config.getEntityTypeWhitelist()) {
            CompoundTag entry = new CompoundTag();
            entry.putString("Id", entityTypeId);
            entityWhitelist.add(entry);
        }
        tag.put(ENTITY_WHITELIST, entityWhitelist);

        CompoundTag rules = new CompoundTag();
        rules.putBoolean("ProtectOwnerTamed", config.isProtectOwnerTamed());
        rules.putBoolean("ProtectWhitelistedTamed", config.isProtectWhitelistedTamed());
        rules.putBoolean("ProtectOwnerTeam", config.isProtectOwnerTeam());
        rules.putBoolean("ProtectAllTamed", config.isProtectAllTamed());
        rules.putBoolean("ProtectNamed", config.isProtectNamed());
        rules.putBoolean("ProtectBabies", config.isProtectBabies());
        rules.putBoolean("ProtectVillagers", config.isProtectVillagers());
        rules.putBoolean("ProtectIronGolems", config.isProtectIronGolems());
        tag.put(FRIENDLY_RULES, rules);
    }

    public static void loadExtended(ForcefieldConfig config, CompoundTag tag) {
        // Cleared before the contains check, so a tag with no whitelist key yields an empty
        // whitelist rather than keeping entries from before the load.
        config.getPlayerWhitelist().clear();
        if (tag.contains(PLAYER_WHITELIST)) {
            // A list stored with any other element type reads back as empty.
            ListTag playerWhitelist = tag.getList(PLAYER_WHITELIST, Tag.TAG_COMPOUND);
            for (int i = 0; i < playerWhitelist.size(); i++) {
                String name = playerWhitelist.getCompound(i).getString("Name");
                // Entries whose Name is missing or blank are dropped instead of being added to the
                // whitelist.
                if (!name.isBlank()) {
                    config.addPlayerToWhitelist(name);
                }
            }
        }

        config.getEntityTypeWhitelist().clear();
        if (tag.contains(ENTITY_WHITELIST)) {
            ListTag entityWhitelist = tag.getList(ENTITY_WHITELIST, Tag.TAG_COMPOUND);
            for (int i = 0; i < entityWhitelist.size(); i++) {
                String entityTypeId = entityWhitelist.getCompound(i).getString("Id");
                if (!entityTypeId.isBlank()) {
                    config.addEntityTypeToWhitelist(entityTypeId);
                }
            }
        }

        // Without the rules compound, all eight flags keep whatever values the config held before
        // loading, unlike the whitelists, which were already cleared above.
        if (!tag.contains(FRIENDLY_RULES)) {
            return;
        }

        CompoundTag rules = tag.getCompound(FRIENDLY_RULES);
        // Each flag is set only when its key exists, because getBoolean gives false for a missing
        // key; a rules compound without "ProtectBabies" therefore leaves that flag as it was
        // instead of switching it off.
        if (rules.contains("ProtectOwnerTamed")) {
            config.setProtectOwnerTamed(rules.getBoolean("ProtectOwnerTamed"));
        }
        if (rules.contains("ProtectWhitelistedTamed")) {
            config.setProtectWhitelistedTamed(rules.getBoolean("ProtectWhitelistedTamed"));
        }
        if (rules.contains("ProtectOwnerTeam")) {
            config.setProtectOwnerTeam(rules.getBoolean("ProtectOwnerTeam"));
        }
        if (rules.contains("ProtectAllTamed")) {
            config.setProtectAllTamed(rules.getBoolean("ProtectAllTamed"));
        }
        if (rules.contains("ProtectNamed")) {
            config.setProtectNamed(rules.getBoolean("ProtectNamed"));
        }
        if (rules.contains("ProtectBabies")) {
            config.setProtectBabies(rules.getBoolean("ProtectBabies"));
        }
        if (rules.contains("ProtectVillagers")) {
            config.setProtectVillagers(rules.getBoolean("ProtectVillagers"));
        }
        if (rules.contains("ProtectIronGolems")) {
            config.setProtectIronGolems(rules.getBoolean("ProtectIronGolems"));
        }
    }
}
