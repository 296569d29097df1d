/*
 * Client-to-server request to open a forcefield's configuration, carrying only the block position.
 * Once the checks pass on the server thread, the server reads the block entity's config as NBT and
 * replies with a ForcefieldConfigPacket to the requesting player alone.
 */
package com.dralaro.network;

import com.dralaro.blockentity.ForcefieldConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record OpenForcefieldConfigPacket(BlockPos pos) implements CustomPacketPayload {

	public static final Type<OpenForcefieldConfigPacket> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath("epoch", "open_forcefield_config"));

	public static final StreamCodec<FriendlyByteBuf, OpenForcefieldConfigPacket> STREAM_CODEC =
			new StreamCodec<>() {
				@Override
				public OpenForcefieldConfigPacket decode(FriendlyByteBuf buf) {
					return new OpenForcefieldConfigPacket(buf.readBlockPos());
				}

				@Override
				public void encode(FriendlyByteBuf buf, OpenForcefieldConfigPacket packet) {
					buf.writeBlockPos(packet.pos());
				}
			};

	public static void handle(OpenForcefieldConfigPacket packet, IPayloadContext ctx) {
		ctx.enqueueWork(() -> {
			if (!(ctx.player() instanceof ServerPlayer sender)) {
				return;
			}

			// The chunk check limits the lookup to loaded chunks. The cap of 64 squared is 8
			// blocks, the same limit ForcefieldConfigUpdatePacket uses.
			if (!sender.level().hasChunkAt(packet.pos())) {
				return;
			}

			if (sender.distanceToSqr(packet.pos().getCenter()) > 64.0) {
				return;
			}

			BlockEntity be = sender.level().getBlockEntity(packet.pos());
			if (be instanceof ForcefieldConfig config) {
				// If the position holds no forcefield config, nothing is sent and the client
				// screen never opens.
				PacketDistributor.sendToPlayer(sender, new ForcefieldConfigPacket(packet.pos(), config.getConfigAsNBT()));
			}
		});
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
