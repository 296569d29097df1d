// Stand-in for NeoForge 21.1 (net.neoforged): only the members this mod calls.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

// Each payload is written with its registered codec, read back, and handed to the other side's handler.
// The one client is Minecraft.getInstance().player; its server side is the server player with its UUID.
public final class PacketDistributor {
    private static final List<CustomPacketPayload> SENT = new ArrayList<>();

    // Stand-in: every payload sent so far, in order.
    public static List<CustomPacketPayload> sent() {
        return SENT;
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer sender = clientOnServer();
        for (CustomPacketPayload p : all(payload, payloads)) {
            SENT.add(p);
            if (sender != null) deliver(PayloadRegistrar.TO_SERVER, p, sender);
        }
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        boolean reaches = clientPlayer() != null && clientPlayer().getUUID().equals(player.getUUID());
        toClient(reaches, payload, payloads);
    }

    public static void sendToPlayersNear(ServerLevel level, ServerPlayer excluded, double x, double y, double z, double radius,
            CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer own = clientOnServer();
        boolean reaches = own != null && own != excluded && own.level() == level && own.distanceToSqr(x, y, z) < radius * radius;
        toClient(reaches, payload, payloads);
    }

    /**
     * Ignores the entity, so any present client player receives it; NeoForge sends only to players
     * tracking the entity, and to the entity if it is a player.
     */
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        toClient(clientPlayer() != null, payload, payloads);
    }

    public static void sendToPlayersTrackingChunk(ServerLevel level, ChunkPos chunkPos, CustomPacketPayload payload,
            CustomPacketPayload... payloads) {
        ServerPlayer own = clientOnServer();
        // Ignores the chunk position; NeoForge sends only to players tracking that chunk.
        toClient(clientPlayer() != null && (own == null || own.level() == level), payload, payloads);
    }

    private static void toClient(boolean reaches, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (CustomPacketPayload p : all(payload, payloads)) {
            SENT.add(p);
            if (reaches) deliver(PayloadRegistrar.TO_CLIENT, p, clientPlayer());
        }
    }

    private static List<CustomPacketPayload> all(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        List<CustomPacketPayload> list = new ArrayList<>();
        list.add(payload);
        list.addAll(List.of(payloads));
        return list;
    }

    private static Player clientPlayer() {
        return Minecraft.getInstance().player;
    }

    private static ServerPlayer clientOnServer() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return null;
        Player client = clientPlayer();
        ServerPlayer same = client == null ? null : server.getPlayerList().getPlayer(client.getUUID());
        if (same != null) return same;
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        // With no server player matching the client's UUID, the first server player becomes the
        // sender; NeoForge gives the server handler the player on the sending connection.
        return players.isEmpty() ? null : players.get(0);
    }

    private static RegistryAccess registryAccess() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server != null ? server.registryAccess() : Minecraft.getInstance().level.registryAccess();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(java.util.Map<net.minecraft.resources.ResourceLocation, PayloadRegistrar.Registration<?>> handlers,
            CustomPacketPayload payload, Player receiver) {
        PayloadRegistrar.Registration registration = handlers.get(payload.type().id());
        if (registration == null) throw new IllegalStateException("No handler registered for payload " + payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess());
        registration.codec().encode(buf, payload);
        CustomPacketPayload decoded = (CustomPacketPayload) registration.codec().decode(buf);
        registration.handler().handle(decoded, new Context(receiver));
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            // Runs the task at once on the calling thread; NeoForge queues it for the receiving
            // side's main thread.
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
