package com.dralaro.network;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.network.PacketDistributor;

/**
 * Convenience methods for sending packets over the mod channel.
 */
public final class PacketSender {
    private PacketSender() {
    }

    public static void sendToServer(Object packet) {
        ModNetworking.CHANNEL.sendToServer(packet);
    }

    public static void sendToPlayer(ServerPlayer player, Object packet) {
        ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, Object packet) {
        // Reaches every player tracking the entity and, when the entity is a player, that player
        // too.
        ModNetworking.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity), packet);
    }

    public static void sendToPlayersNear(
            ServerLevel level,
            ServerPlayer excluded,
            double x,
            double y,
            double z,
            double radius,
            Object packet) {
        // The target point carries this level's dimension, so players at the same coordinates in
        // other dimensions are not reached. The excluded player is left out. The target point
        // takes the radius squared.
        ModNetworking.CHANNEL.send(
                PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(
                        excluded, x, y, z, radius * radius, level.m_46472_())),
                packet);
    }

    public static void sendToPlayersTrackingChunk(ServerLevel level, ChunkPos pos, Object packet) {
        // Only players tracking the chunk at these coordinates receive the packet.
        ModNetworking.CHANNEL.send(
                PacketDistributor.TRACKING_CHUNK.with(() ->
                        level.m_6325_(pos.f_45578_, pos.f_45579_)),
                packet);
    }

    public static void sendToAllPlayers(Object packet) {
        ModNetworking.CHANNEL.send(PacketDistributor.ALL.noArg(), packet);
    }
}
