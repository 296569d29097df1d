/*
 * Describes a bracelet by tier and exclusivity, and from these derives its transfer rate, its
 * auxiliary module slots and whether it can host a given mech. checkCompatibility returns a
 * CompatibilityResult whose message is a translatable component ready to show the player.
 */
package com.dralaro.item;

import com.dralaro.transformation.mech.AbstractMech;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface ITransformationBracelet {
    int getTier();

    boolean isExclusive();

    ResourceLocation getExclusiveUid();

    int getMaxEnergy(ItemStack stack);

    default int getMaxTransferRate(ItemStack stack) {
        // Tier 3 gives 30,000; tiers below 1 count as 1.
        return 10000 * Math.max(1, getTier());
    }

    default int getAuxiliaryModuleSlots(ItemStack stack) {
        // One slot fewer than the tier, never negative: tier 1 has none and tier 3 has two.
        return Math.max(0, getTier() - 1);
    }

    default CompatibilityResult checkCompatibility(ItemStack stack, AbstractMech mech) {
        // No mech at all counts as compatible.
        if (mech == null) {
            return CompatibilityResult.SUCCESS;
        }
        // Tier is checked before exclusivity, so a low tier is the reason reported even when
        // exclusivity would also fail.
        if (this.getTier() < mech.getTier()) {
            return CompatibilityResult.tierTooLow(this.getTier(), mech.getTier());
        }
        boolean braceletExclusive = this.isExclusive();
        boolean mechExclusive = mech.isExclusive();

        if (!braceletExclusive && !mechExclusive) {
            return CompatibilityResult.SUCCESS;
        }

        if (braceletExclusive && !mechExclusive) {
            return CompatibilityResult.braceletIsExclusive(this.getExclusiveUid());
        }
        if (!braceletExclusive && mechExclusive) {
            return CompatibilityResult.mechRequiresExclusive(mech.getUid());
        }

        // When both are exclusive, a match needs a non-null bracelet UID equal to the mech's UID.
        ResourceLocation bUid = this.getExclusiveUid();
        ResourceLocation mUid = mech.getUid();
        if (bUid != null && bUid.equals(mUid)) {
            return CompatibilityResult.SUCCESS;
        } else {
            return CompatibilityResult.uidMismatch(bUid, mUid);
        }
    }

    record CompatibilityResult(boolean isCompatible, Component errorMessage) {
        public static final CompatibilityResult SUCCESS = new CompatibilityResult(true, Component.empty());

        public static CompatibilityResult tierTooLow(int braceletTier, int mechTier) {
            // The mech tier is passed as the first argument and the bracelet tier as the second.
            return new CompatibilityResult(false, Component.translatable("message.epoch.bracelet_tier_too_low", mechTier, braceletTier));
        }

        public static CompatibilityResult braceletIsExclusive(ResourceLocation exclusiveUid) {
            // A null UID is replaced by a fixed literal text in the message.
            return new CompatibilityResult(false, Component.translatable("message.epoch.bracelet_is_exclusive",
                    exclusiveUid != null ? exclusiveUid.toString() : "\u4e13\u5c5e\u8bbe\u5907"));
        }

        public static CompatibilityResult mechRequiresExclusive(ResourceLocation mechUid) {
            return new CompatibilityResult(false, Component.translatable("message.epoch.mech_requires_exclusive",
                    mechUid != null ? mechUid.toString() : "\u4e13\u5c5e\u5f62\u6001"));
        }

        public static CompatibilityResult uidMismatch(ResourceLocation bUid, ResourceLocation mUid) {
            return new CompatibilityResult(false, Component.translatable("message.epoch.bracelet_uid_mismatch",
                    bUid != null ? bUid.toString() : "\u65e0", mUid != null ? mUid.toString() : "\u65e0"));
        }
    }
}
