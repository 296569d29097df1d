package com.dralaro.network;

import com.dralaro.item.EpochGunItem;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client-to-server trigger intentionally carries no payload.
 *
 * <p>A fire packet proves intent only; the shot itself is handled by
 * {@link EpochGunItem#fire(ServerPlayer)} for the gun in the main hand.
 */
public enum EpochGunFirePayload implements CustomPacketPayload {
	/**
	 * This is the only constant. The packet has no fields, so the unit codec writes zero bytes and
	 * decoding always yields INSTANCE.
	 */
	INSTANCE;

	public static final Type<EpochGunFirePayload> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("epoch", "epoch_gun_fire"));
	public static final StreamCodec<RegistryFriendlyByteBuf, EpochGunFirePayload> STREAM_CODEC =
			StreamCodec.unit(INSTANCE);

	@Override
	public Type<EpochGunFirePayload> type() {
		return TYPE;
	}

	public static void handle(EpochGunFirePayload payload, IPayloadContext context) {
		context.enqueueWork(() -> {
			// It fires only if the main-hand item is an EpochGunItem when the work runs. A gun
			// held in the off hand, or an item switched in the meantime, makes this a no-op.
			if (context.player() instanceof ServerPlayer player
					&& player.getMainHandItem().getItem() instanceof EpochGunItem gun) {
				gun.fire(player);
			}
		});
	}
}
