package com.dralaro.registry;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Damage type keys and sources for Epoch Technology. */
public class ModDamageTypes {

    /** Damage from the Epoch Gun. */
    public static final ResourceKey<DamageType> EPOCH_GUN = ResourceKey.create(
            Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("epoch", "epoch_gun"));

    /** Damage from the Black Hole. */
    public static final ResourceKey<DamageType> BLACK_HOLE = ResourceKey.create(
            Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("epoch", "black_hole"));

    /**
     * Constructs a Black Hole {@link DamageSource} at the given position.
     * The damage type is looked up in the registry; if the entry is missing,
     * the vanilla {@code fell_out_of_world} type is used instead. The death
     * message always uses the black hole translation key.
     */
    public static DamageSource blackHole(Level level, Vec3 location) {
        // Damage types are data-driven. `getHolder` returns empty when no "epoch:black_hole" entry
        // is loaded, while `registryOrThrow` throws only if the whole damage type registry is
        // absent.
        Optional<Holder.Reference<DamageType>> holderType = level.registryAccess()
                .registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolder(BLACK_HOLE);
        // The fallback keeps the damage source usable without the data entry. Damage then follows
        // the vanilla out-of-world type's rules.
        Holder<DamageType> type = holderType.isPresent()
                ? holderType.get()
                : level.damageSources().fellOutOfWorld().typeHolder();
        // The anonymous subclass fixes the death message, so even the fallback type never shows
        // the vanilla void message.
        return new DamageSource(type, location) {
            @Override
            public Component getLocalizedDeathMessage(LivingEntity victim) {
                // The key is not namespaced and has no attacker variant. It must exist in the
                // language files, or the raw key is shown.
                return Component.translatable("death.attack.black_hole", victim.getDisplayName());
            }
        };
    }

    /**
     * True for a source whose damage type is one of this mod's "epoch:" types.
     */
    public static boolean isEpochSource(DamageSource source) {
        return source.typeHolder().unwrapKey()
                .map(key -> key.location().getNamespace().equals("epoch"))
                .orElse(false);
    }
}
