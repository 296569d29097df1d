/*
 * Sends a recipe id from client to server, encoded with the ResourceLocation codec, and asks the
 * player's open chip workstation menu to craft it. The handler checks the menu on the server
 * thread when it runs, so a packet that arrives after the screen is closed or switched does
 * nothing.
 */
package com.dralaro.network;

import com.dralaro.gui.ChipWorkstationMenu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record CraftChipPayload(ResourceLocation recipeId) implements CustomPacketPayload {

	public static final Type<CraftChipPayload> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("epoch", "craft_chip"));

	public static final StreamCodec<RegistryFriendlyByteBuf, CraftChipPayload> STREAM_CODEC =
			StreamCodec.composite(
					ResourceLocation.STREAM_CODEC,
					CraftChipPayload::recipeId,
					CraftChipPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	/**
	 * Server-side handler. Runs on the logical server thread.
	 * Delegates to {@link ChipWorkstationMenu#craft(ResourceLocation)} when the
	 * player has a chip workstation open.
	 */
	public static void handle(CraftChipPayload payload, IPayloadContext ctx) {
		ctx.enqueueWork(() -> {
			// The target is the menu the server has open for this player, not anything named in
			// the packet.
			if (ctx.player().containerMenu instanceof ChipWorkstationMenu chipMenu) {
				chipMenu.craft(payload.recipeId());
			}
		});
	}
}
