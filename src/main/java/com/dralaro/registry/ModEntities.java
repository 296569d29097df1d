/*
 * Registers three entity types under the epoch namespace through one deferred register, which must
 * be attached to the mod event bus before any holder here resolves. Each type is built the same
 * way, with the MISC category, a 0.25 by 0.25 box and its registry path passed to build.
 */
package com.dralaro.registry;

import com.dralaro.entity.EnderBeamEntity;
import com.dralaro.entity.EnderTailShardEntity;
import com.dralaro.entity.SpaceMarineMissileEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "epoch");

    /**
     * The holder has no value until the register has fired on the event bus, so get() must not be
     * called during static setup.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<EnderBeamEntity>> ENDER_BEAM =
            ENTITY_TYPES.register("ender_beam", () -> EntityType.Builder.<EnderBeamEntity>of(EnderBeamEntity::new, MobCategory.MISC)
                    .sized(0.25F, 0.25F).build("ender_beam"));

    public static final DeferredHolder<EntityType<?>, EntityType<EnderTailShardEntity>> ENDER_TAIL_SHARD =
            ENTITY_TYPES.register("ender_tail_shard", () -> EntityType.Builder.<EnderTailShardEntity>of(EnderTailShardEntity::new, MobCategory.MISC)
                    .sized(0.25F, 0.25F).build("ender_tail_shard"));

    public static final DeferredHolder<EntityType<?>, EntityType<SpaceMarineMissileEntity>> SPACE_MARINE_MISSILE =
            ENTITY_TYPES.register("space_marine_missile", () -> EntityType.Builder.<SpaceMarineMissileEntity>of(SpaceMarineMissileEntity::new, MobCategory.MISC)
                    .sized(0.25F, 0.25F).build("space_marine_missile"));

    /**
     * Call this once, on the mod event bus.
     */
    public static void register(IEventBus eventBus) {
        // Attaches the register so its three entries are created when the entity type registry is
        // built.
        ENTITY_TYPES.register(eventBus);
    }
}
