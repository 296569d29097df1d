/*
 * Carries a client request to change one forcefield's radius to the server and applies it there.
 * The codec writes the block position, then the radius as a var-int, and reads them back in that
 * order. On receipt, handle runs on the main thread and drops the request unless four checks pass:
 * the player's open menu is a still-valid forcefield menu, it is for that exact position, the
 * player may configure it, and the radius lies within range. Accepted values are stored, the menu
 * data is pushed and the block is resent.
 */
package com.dralaro.network;

import com.dralaro.blockentity.SuperForcefieldBlockEntity;
import com.dralaro.gui.SuperForcefieldMenu;
import com.dralaro.registry.ForcefieldSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Applies a requested shield radius after server-side range and permission validation. */
public record SetForcefieldRadiusPacket(BlockPos pos, int radius) implements CustomPacketPayload {
    public static final Type<SetForcefieldRadiusPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("epoch", "set_forcefield_radius"));
    public static final StreamCodec<FriendlyByteBuf, SetForcefieldRadiusPacket> STREAM_CODEC = new StreamCodec<>() {
        @Override public SetForcefieldRadiusPacket decode(FriendlyByteBuf buffer) { return new SetForcefieldRadiusPacket(buffer.readBlockPos(), buffer.readVarInt()); }
        @Override public void encode(FriendlyByteBuf buffer, SetForcefieldRadiusPacket packet) {
            buffer.writeBlockPos(packet.pos);
            buffer.writeVarInt(packet.radius);
        }
    };

    public static void handle(SetForcefieldRadiusPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            // Going through the player's open menu ties the request to a screen the player has
            // open, so packets arriving after the menu closed or changed are ignored.
            if (!(player.containerMenu instanceof SuperForcefieldMenu menu) || !menu.stillValid(player)) return;
            SuperForcefieldBlockEntity shield = menu.getBlockEntity();
            // The position must match too, so a packet naming a different block than the open
            // menu's is dropped.
            if (!shield.getBlockPos().equals(packet.pos) || !shield.canConfigure(player)) return;
            // Both bounds are inclusive: with a configured maximum of 32, radius 32 is accepted
            // and 33 is silently dropped.
            if (packet.radius < SuperForcefieldBlockEntity.MIN_RADIUS || packet.radius > ForcefieldSettings.maxRadius()) return;
            shield.setRadius(packet.radius);
            menu.broadcastChanges();
            // Old and new state are the same, so this only forces the block to be resent to
            // clients; UPDATE_ALL also updates neighbours.
            player.level().sendBlockUpdated(packet.pos, shield.getBlockState(), shield.getBlockState(), Block.UPDATE_ALL);
        });
    }

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
