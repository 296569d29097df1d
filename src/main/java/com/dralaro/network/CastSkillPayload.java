/*
 * Carries a skill slot index from client to server as a single VarInt and, on the server thread,
 * hands it to SkillExecutor.castSkill for the sending player. The codec's writer and the buffer
 * constructor read and write that one field, so both must change together.
 */
package com.dralaro.network;

import com.dralaro.transformation.SkillExecutor;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record CastSkillPayload(int skillIndex) implements CustomPacketPayload {

	public static final Type<CastSkillPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("epoch", "cast_skill"));

	public static final StreamCodec<RegistryFriendlyByteBuf, CastSkillPayload> STREAM_CODEC = StreamCodec.of(
			(buf, p) -> write(p, buf), buf -> new CastSkillPayload(buf)
	);

	public CastSkillPayload(RegistryFriendlyByteBuf buf) {
		this(buf.readVarInt());
	}

	public static void write(CastSkillPayload p, RegistryFriendlyByteBuf buf) {
		buf.writeVarInt(p.skillIndex);
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handle(CastSkillPayload payload, IPayloadContext context) {
		context.enqueueWork(() -> {
			// The guard skips any context whose player is not a ServerPlayer; the index is passed
			// on exactly as received.
			if (context.player() instanceof ServerPlayer serverPlayer) {
				SkillExecutor.castSkill(serverPlayer, payload.skillIndex);
			}
		});
	}
}
