package com.dralaro.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.PortalInfo;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes the entity's own portal info lookup, used as the fallback when asking a teleporter.
 */
@Mixin(Entity.class)
public interface EntityPortalAccessor {

    /**
     * Calls Entity's findDimensionEntryPoint, which ForcefieldTeleports gives the teleporter as
     * its default portal info.
     */
    @Invoker(value = "findDimensionEntryPoint")
    PortalInfo epoch$portalInfo(ServerLevel level);

}
