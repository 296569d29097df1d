/*
 * Lets forcefields veto a dimension change before it happens. When shields may apply, the target
 * portal info is resolved once and passed to SuperForcefieldHandler; a denial returns null instead
 * of an entity. Otherwise the wrapped transfer runs with a teleporter that replays that same info.
 */
package com.dralaro.compat;

import com.dralaro.handler.SuperForcefieldHandler;
import com.dralaro.mixin.EntityPortalAccessor;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import java.util.function.Function;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraftforge.common.util.ITeleporter;

/**
 * Checks a dimension change against active forcefields before it happens, cancelling it
 * when the target position is denied.
 */
public final class ForcefieldTeleports {
    private ForcefieldTeleports() {
    }

    public static Entity changeDimension(
            Entity entity,
            ServerLevel destination,
            ITeleporter teleporter,
            Operation<Entity> original) {
        // If either entity check holds or there are no active shields, no lookup is done and the
        // untouched transfer runs with the caller's teleporter.
        if (entity.m_213877_() || entity.m_9236_().m_5776_() || !SuperForcefieldHandler.hasActiveShields())
            return original.call(destination, teleporter);

        // The caller's teleporter chooses the portal info, with the entity's own entry-point
        // lookup, reached through the accessor, as its default.
        PortalInfo info = teleporter.getPortalInfo(entity, destination, level ->
                ((EntityPortalAccessor) entity).epoch$portalInfo(level));
        // A null info skips the check and still goes on to the transfer.
        if (info != null && SuperForcefieldHandler.isTeleportDenied(entity, destination, info.f_77676_))
            return null;

        // Hands the already computed portal info to the real transfer instead of looking it up again.
        ITeleporter cached = new ITeleporter() {
            @Override
            public PortalInfo getPortalInfo(Entity original, ServerLevel destination,
                                            Function<ServerLevel, PortalInfo> defaultPortalInfo) {
                // Ignores the default lookup so the transfer uses the very info that passed the
                // check.
                return info;
            }

            @Override
            public Entity placeEntity(Entity entity, ServerLevel currentWorld, ServerLevel destWorld,
                                      float yaw, Function<Boolean, Entity> repositionEntity) {
                // Placement, the vanilla flag and the sound all pass straight to the caller's
                // teleporter.
                return teleporter.placeEntity(entity, currentWorld, destWorld, yaw, repositionEntity);
            }

            @Override
            public boolean isVanilla() {
                return teleporter.isVanilla();
            }

            @Override
            public boolean playTeleportSound(ServerPlayer player, ServerLevel sourceWorld,
                                             ServerLevel destWorld) {
                return teleporter.playTeleportSound(player, sourceWorld, destWorld);
            }
        };
        return original.call(destination, cached);
    }
}
