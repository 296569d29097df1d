// Stand-in for NeoForge 21.1 (net.neoforged): only the members this mod calls.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

// Records each payload type with its codec and handler, per direction.
public class PayloadRegistrar {
    // Stand-in: what a payload needs to cross to the other side.
    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    // Stand-in: payloads the server handles, and payloads the client handles, by type id.
    public static final Map<ResourceLocation, Registration<?>> TO_SERVER = new LinkedHashMap<>();
    public static final Map<ResourceLocation, Registration<?>> TO_CLIENT = new LinkedHashMap<>();

    // Stand-in: what this registrar registered, in order.
    public final Map<ResourceLocation, Registration<?>> registered = new LinkedHashMap<>();

    public PayloadRegistrar(String version) {
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> reader, IPayloadHandler<T> handler) {
        Registration<T> registration = new Registration<>(type, reader, handler);
        TO_SERVER.put(type.id(), registration);
        registered.put(type.id(), registration);
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> reader, IPayloadHandler<T> handler) {
        Registration<T> registration = new Registration<>(type, reader, handler);
        TO_CLIENT.put(type.id(), registration);
        registered.put(type.id(), registration);
        return this;
    }
}
