/*
 * Client-to-server request that applies an edited forcefield configuration to the block entity at
 * a position. On the server thread the request is dropped unless the sender is a server player,
 * the NBT is present, the chunk is loaded, the player is in range and any recorded owner is the
 * sender. Accepted data is copied, stripped of owner fields, loaded, marked for saving and pushed
 * to clients with a block update.
 */
package com.dralaro.network;

import com.dralaro.blockentity.ForcefieldConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 力场配置更新数据包 - 客户端到服务器
 * 发送玩家修改后的力场配置
 */
public record ForcefieldConfigUpdatePacket(BlockPos pos, CompoundTag configData)
		implements CustomPacketPayload {

	public static final Type<ForcefieldConfigUpdatePacket> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath("epoch", "forcefield_config_update"));

	public static final StreamCodec<FriendlyByteBuf, ForcefieldConfigUpdatePacket> STREAM_CODEC =
			new StreamCodec<>() {
				@Override
				public ForcefieldConfigUpdatePacket decode(FriendlyByteBuf buf) {
					return new ForcefieldConfigUpdatePacket(
							buf.readBlockPos(),
							buf.readNbt()
					);
				}

				@Override
				public void encode(FriendlyByteBuf buf, ForcefieldConfigUpdatePacket packet) {
					buf.writeBlockPos(packet.pos());
					buf.writeNbt(packet.configData());
				}
			};

	/**
	 * 处理数据包 - 在服务器主线程执行
	 */
	public static void handle(ForcefieldConfigUpdatePacket packet, IPayloadContext ctx) {
		ctx.enqueueWork(() -> {
			if (!(ctx.player() instanceof ServerPlayer sender)) {
				return;
			}

			if (packet.configData() == null) {
				return;
			}

			if (!sender.level().hasChunkAt(packet.pos())) {
				return;
			}

			// This is a squared distance to the block centre, so 64 means 8 blocks: a player 8
			// blocks away passes, one 9 away (81) is rejected.
			if (sender.distanceToSqr(packet.pos().getCenter()) > 64.0) {
				return;
			}

			// 获取力场方块实体
			BlockEntity be = sender.level().getBlockEntity(packet.pos());
			if (be instanceof ForcefieldConfig config) {
				// 检查权限：只有所有者可以修改配置
				if (config.getOwner() != null && !config.getOwner().equals(sender.getUUID())) {
					return;
				}

				// 更新配置
				CompoundTag sanitizedConfig = packet.configData().copy();
				sanitizedConfig.remove("Owner");
				sanitizedConfig.remove("OwnerName");
				config.loadConfigFromPacket(sanitizedConfig);

				// 标记方块实体需要保存
				be.setChanged();

				// 发送方块更新到所有客户端
				sender.level().sendBlockUpdated(packet.pos(), be.getBlockState(), be.getBlockState(), Block.UPDATE_ALL);
			}
		});
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
