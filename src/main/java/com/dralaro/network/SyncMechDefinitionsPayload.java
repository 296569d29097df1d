/*
 * Sends the mech definition catalog to clients as one JSON string, which handle hands to
 * MechDefinitions.acceptSnapshot on the main thread. Encoding and decoding share MAX_LENGTH, so a
 * catalog longer than that many characters makes writeUtf fail instead of being cut short.
 */
package com.dralaro.network;

import com.dralaro.transformation.config.MechDefinitions;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Sends the server-side mech definition catalog to clients as JSON.
 */
public record SyncMechDefinitionsPayload(String json) implements CustomPacketPayload {
    /**
     * Character limit used by both sides of the codec, 200,000; the reader rejects any longer
     * string, so raise both sides together by changing only this value.
     */
    private static final int MAX_LENGTH = 200_000;
    public static final Type<SyncMechDefinitionsPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("epoch", "sync_mech_definitions"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncMechDefinitionsPayload> STREAM_CODEC = StreamCodec.of(
            (buf, value) -> buf.writeUtf(value.json, MAX_LENGTH),
            buf -> new SyncMechDefinitionsPayload(buf.readUtf(MAX_LENGTH))
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /// Applies the received snapshot on the main thread.
    public static void handle(SyncMechDefinitionsPayload value, IPayloadContext context) {
        context.enqueueWork(() -> MechDefinitions.acceptSnapshot(value.json));
    }
}
