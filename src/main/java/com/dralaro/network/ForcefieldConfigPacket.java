/*
 * Server-to-client reply that carries a forcefield block's position and its configuration as NBT.
 * On the client thread it loads that NBT into the block entity at the position and then opens the
 * configuration screen. It is produced by OpenForcefieldConfigPacket's server handler.
 */
package com.dralaro.network;

import com.dralaro.ElectricFacilities;
import com.dralaro.blockentity.ForcefieldConfig;

import java.lang.reflect.Constructor;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 力场配置数据包 - 服务器到客户端
 * 发送力场配置数据并打开配置界面
 */
public record ForcefieldConfigPacket(BlockPos pos, CompoundTag configData) implements CustomPacketPayload {

	public static final Type<ForcefieldConfigPacket> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath("epoch", "forcefield_config"));

	public static final StreamCodec<FriendlyByteBuf, ForcefieldConfigPacket> STREAM_CODEC =
			new StreamCodec<>() {
				@Override
				public ForcefieldConfigPacket decode(FriendlyByteBuf buf) {
					return new ForcefieldConfigPacket(
							buf.readBlockPos(),
							buf.readNbt()
					);
				}

				@Override
				public void encode(FriendlyByteBuf buf, ForcefieldConfigPacket packet) {
					buf.writeBlockPos(packet.pos());
					buf.writeNbt(packet.configData());
				}
			};

	/**
	 * 处理数据包 - 在客户端主线程执行
	 */
	public static void handle(ForcefieldConfigPacket packet, IPayloadContext ctx) {
		ctx.enqueueWork(() -> {
			// 获取力场方块实体并更新配置
			BlockEntity be = ctx.player().level().getBlockEntity(packet.pos());
			if (be instanceof ForcefieldConfig config) {
				config.loadConfigFromPacket(packet.configData());
			}

			// 打开配置界面
			if (ctx.player().level().isClientSide) {
				try {
					// 使用反射打开客户端界面
					Class<?> screenClass = Class.forName("com.dralaro.client.gui.ForcefieldConfigScreen");
					Constructor<?> ctor = screenClass.getConstructor(BlockPos.class, Object.class);
					Object screen = ctor.newInstance(packet.pos(), be);

					Class<?> minecraftClass = Class.forName("net.minecraft.client.Minecraft");
					Object mc = minecraftClass.getMethod("getInstance").invoke(null);
					minecraftClass.getMethod("setScreen", Class.forName("net.minecraft.client.gui.screens.Screen"))
							.invoke(mc, screen);
				} catch (Exception e) {
					// Any lookup, constructor or invocation failure is logged and swallowed, and
					// the config already loaded above stays applied.
					ElectricFacilities.LOGGER.error("打开力场配置界面失败", e);
				}
			}
		});
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
