/*
 * Client-to-server request that sets the selected skill index in the sender's transformation
 * attachment and then broadcasts the updated state. The index travels as a single VarInt, and the
 * handler runs on the server thread.
 */
package com.dralaro.network;

import com.dralaro.registry.ModAttachments;
import com.dralaro.transformation.TransformationData;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SelectSkillPayload(int skillIndex) implements CustomPacketPayload {

	public static final Type<SelectSkillPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("epoch", "select_skill"));

	public static final StreamCodec<RegistryFriendlyByteBuf, SelectSkillPayload> STREAM_CODEC = StreamCodec.of(
			(buf, p) -> write(p, buf), buf -> new SelectSkillPayload(buf)
	);

	public SelectSkillPayload(RegistryFriendlyByteBuf buf) {
		this(buf.readVarInt());
	}

	public static void write(SelectSkillPayload p, RegistryFriendlyByteBuf buf) {
		buf.writeVarInt(p.skillIndex);
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handle(SelectSkillPayload payload, IPayloadContext context) {
		context.enqueueWork(() -> {
			if (context.player() instanceof ServerPlayer serverPlayer) {
				TransformationData data = serverPlayer.getData(ModAttachments.TRANSFORMATION_DATA);
				// The selection only changes while the player is transformed; otherwise the
				// request is ignored and nothing is synced.
				if (data != null && data.isTransformed()) {
					data.setSelectedSkill(payload.skillIndex);
					// The sync goes to the player and to everyone tracking them, so other clients
					// see the new selection as well as the sender.
					PacketDistributor.sendToPlayersTrackingEntityAndSelf(serverPlayer,
							SyncTransformationPayload.of(serverPlayer, data));
				}
			}
		});
	}
}
