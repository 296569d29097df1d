/*
 * Sends one gun shot's start point, end point and impact flag from server to client, where
 * EpochGunClient.showShot renders it on the client thread.
 */
package com.dralaro.network;

import com.dralaro.client.EpochGunClient;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server-to-client path data for one Epoch-Gun shot.
 */
public record EpochGunShotPayload(Vec3 start, Vec3 end, boolean impact) implements CustomPacketPayload {
	public static final Type<EpochGunShotPayload> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("epoch", "epoch_gun_shot"));
	/**
	 * The writer puts two Vec3s and then a boolean; the reader takes them back in exactly that
	 * order, so reordering either side would corrupt the shot.
	 */
	public static final StreamCodec<FriendlyByteBuf, EpochGunShotPayload> STREAM_CODEC = StreamCodec.of(
			(buffer, payload) -> {
				buffer.writeVec3(payload.start());
				buffer.writeVec3(payload.end());
				buffer.writeBoolean(payload.impact());
			},
			buffer -> new EpochGunShotPayload(buffer.readVec3(), buffer.readVec3(), buffer.readBoolean()));

	@Override
	public Type<EpochGunShotPayload> type() {
		return TYPE;
	}

	public static void handle(EpochGunShotPayload payload, IPayloadContext context) {
		context.enqueueWork(() -> EpochGunClient.showShot(payload));
	}
}
