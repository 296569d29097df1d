/*
 * Server-to-client notice of a hit on a forcefield: the block position and the exact impact point
 * go to ForcefieldVisuals.impact on the client thread.
 */
package com.dralaro.network;

import com.dralaro.client.ForcefieldVisuals;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ForcefieldImpactPacket(BlockPos pos, Vec3 impact) implements CustomPacketPayload {

	public static final Type<ForcefieldImpactPacket> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath("epoch", "forcefield_impact"));

	public static final StreamCodec<FriendlyByteBuf, ForcefieldImpactPacket> STREAM_CODEC =
			new StreamCodec<>() {
				@Override
				public ForcefieldImpactPacket decode(FriendlyByteBuf b) {
					// The impact point travels as three raw doubles after the position, and decode
					// must read x, y, z in the same order encode writes them.
					return new ForcefieldImpactPacket(b.readBlockPos(),
							new Vec3(b.readDouble(), b.readDouble(), b.readDouble()));
				}
				@Override
				public void encode(FriendlyByteBuf b, ForcefieldImpactPacket p) {
					b.writeBlockPos(p.pos);
					b.writeDouble(p.impact.x); b.writeDouble(p.impact.y); b.writeDouble(p.impact.z);
				}
			};

	public static void handle(ForcefieldImpactPacket p, IPayloadContext ctx) {
		// enqueueWork moves the visual call from the network thread onto the main client thread.
		ctx.enqueueWork(() -> ForcefieldVisuals.impact(p.pos, p.impact));
	}

	@Override
	public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
