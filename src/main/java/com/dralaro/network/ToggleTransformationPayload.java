/*
 * Sends a client's transformation on/off request to the server as a single boolean. The codec
 * writes and reads only that flag. handle runs on the main thread and passes the flag, with the
 * sending player, to TransformationBraceletItem.toggleTransformation, which decides what the
 * toggle actually does.
 */
package com.dralaro.network;

import com.dralaro.item.TransformationBraceletItem;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/// Requests a server-side transformation toggle for the sending player.
public record ToggleTransformationPayload(boolean enable) implements CustomPacketPayload {
    public static final Type<ToggleTransformationPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("epoch", "toggle_transformation"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ToggleTransformationPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> write(payload, buf), ToggleTransformationPayload::new
    );

    public ToggleTransformationPayload(RegistryFriendlyByteBuf buf) { this(buf.readBoolean()); }

    public static void write(ToggleTransformationPayload payload, RegistryFriendlyByteBuf buf) { buf.writeBoolean(payload.enable); }

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /// Delegates the toggle to the bracelet item on the server.
    public static void handle(ToggleTransformationPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The pattern match skips the call whenever the context player is not a ServerPlayer,
            // so the bracelet logic only ever receives a server-side player.
            if (context.player() instanceof ServerPlayer sp) {
                TransformationBraceletItem.toggleTransformation(sp, payload.enable);
            }
        });
    }
}
