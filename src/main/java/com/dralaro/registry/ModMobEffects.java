/*
 * Registers the single mob effect titan_bastion under the "epoch" namespace, built from
 * TitanBastionMobEffect once register attaches MOB_EFFECTS to the mod event bus.
 */
package com.dralaro.registry;

import com.dralaro.effect.TitanBastionMobEffect;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMobEffects {
    public static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT, "epoch");

    public static final DeferredHolder<MobEffect, MobEffect> TITAN_BASTION = MOB_EFFECTS.register("titan_bastion", TitanBastionMobEffect::new);

    /**
     * Until this has run on the mod event bus, get() on TITAN_BASTION fails.
     */
    public static void register(IEventBus eventBus) {
        MOB_EFFECTS.register(eventBus);
    }
}
