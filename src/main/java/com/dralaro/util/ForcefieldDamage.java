package com.dralaro.util;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

/**
 * Purpose-built damage type for forcefield combat.
 *
 * <p>{@link #suppressMobDrops} clears drops for any death caused by
 * {@code epoch:forcefield} damage when the victim is not a player, so
 * forcefield kills do not litter the floor. Player drops are untouched.
 */
@EventBusSubscriber(modid = "epoch")
public final class ForcefieldDamage {
    public static final ResourceKey<DamageType> TYPE = ResourceKey.create(
            Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("epoch", "forcefield")
    );

    /**
     * Builds a forcefield damage source from the level's registered
     * {@code epoch:forcefield} damage type.
     */
    public static DamageSource source(Level level) {
        // This throws if the level's damage type registry has no epoch:forcefield entry, so the
        // type must be registered there.
        return new DamageSource(level.registryAccess()
                .registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolderOrThrow(TYPE));
    }

    /**
     * Cancels drops on mob deaths caused by forcefield damage, keeping kills
     * clean without touching player drops or any other death cause.
     */
    @SubscribeEvent
    public static void suppressMobDrops(LivingDropsEvent event) {
        // Players are excluded first, so their drops are kept even when forcefield damage killed
        // them.
        if (!(event.getEntity() instanceof Player)
                && event.getSource().is(TYPE)) {
            event.getDrops().clear();
            // Drops are cleared and the event is cancelled. Cancelling stops the drops from
            // spawning, and clearing empties the list for any listener that still receives the
            // event.
            event.setCanceled(true);
        }
    }
}
