/*
 * Mirrors one player's transformation state as a flat record. of copies each value out of a
 * TransformationData, write serialises them in a fixed order, and the buffer constructor reads
 * them back in that same order. handle then finds the player by UUID in the client level and
 * pushes every value into that player's attachment. Adding a field means editing write, the buffer
 * constructor, of and handle together, with the read and write orders kept identical. Null strings
 * travel as empty strings, and a missing tag arrives as an empty CompoundTag.
 */
package com.dralaro.network;

import com.dralaro.registry.ModAttachments;
import com.dralaro.transformation.TransformationData;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Sends a complete snapshot of one player's transformation attachment to clients.
 */
public record SyncTransformationPayload(
        UUID playerUuid,
        boolean transformed,
        String chipType,
        int selectedSkill,
        int activeAnimation,
        String activeAnimationName,
        int animationTicks,
        int maxAnimationTicks,
        int cd0,
        int cd1,
        int cd2,
        int barrierTicks,
        int energy,
        int maxEnergy,
        CompoundTag customData
) implements CustomPacketPayload {
    public static final Type<SyncTransformationPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("epoch", "sync_transformation"));

    /**
     * Encoding goes through write and decoding through the buffer constructor, so those two define
     * the wire layout.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncTransformationPayload> STREAM_CODEC =
            StreamCodec.of((buffer, payload) -> write(payload, buffer), SyncTransformationPayload::new);

    /// Defensive copies prevent callers from later mutating the packet's NBT payload.
    public SyncTransformationPayload {
        // Null becomes an empty tag, so customData is never null after construction and handle can
        // call copy on it without a check.
        customData = customData == null ? new CompoundTag() : customData.copy();
    }

    public SyncTransformationPayload(RegistryFriendlyByteBuf buffer) {
        // Read order mirrors write: UUID, flag, chip type, skill, animation id and name, animation
        // ticks and maximum, three cooldowns, barrier ticks, energy, maximum energy, then the NBT
        // tag.
        this(buffer.readUUID(), buffer.readBoolean(), buffer.readUtf(),
                buffer.readVarInt(), buffer.readVarInt(), buffer.readUtf(),
                buffer.readVarInt(), buffer.readVarInt(), buffer.readVarInt(), buffer.readVarInt(),
                buffer.readVarInt(), buffer.readVarInt(), buffer.readVarInt(), buffer.readVarInt(),
                readSafeNbt(buffer));
    }

    /// Substitutes an empty tag when the buffer holds no NBT.
    private static CompoundTag readSafeNbt(RegistryFriendlyByteBuf buffer) {
        CompoundTag tag = buffer.readNbt();
        return tag != null ? tag : new CompoundTag();
    }

    public static void write(SyncTransformationPayload payload, RegistryFriendlyByteBuf buffer) {
        buffer.writeUUID(payload.playerUuid);
        buffer.writeBoolean(payload.transformed);
        // A null chip type is sent as an empty string, so the receiving side gets "" rather than
        // null.
        buffer.writeUtf(payload.chipType != null ? payload.chipType : "");
        buffer.writeVarInt(payload.selectedSkill);
        buffer.writeVarInt(payload.activeAnimation);
        buffer.writeUtf(payload.activeAnimationName != null ? payload.activeAnimationName : "");
        buffer.writeVarInt(payload.animationTicks);
        buffer.writeVarInt(payload.maxAnimationTicks);
        buffer.writeVarInt(payload.cd0);
        buffer.writeVarInt(payload.cd1);
        buffer.writeVarInt(payload.cd2);
        buffer.writeVarInt(payload.barrierTicks);
        buffer.writeVarInt(payload.energy);
        buffer.writeVarInt(payload.maxEnergy);
        buffer.writeNbt(payload.customData != null ? payload.customData : new CompoundTag());
    }

    public static SyncTransformationPayload of(Player player, TransformationData data) {
        return new SyncTransformationPayload(player.getUUID(), data.isTransformed(), data.getChipType(),
                data.getSelectedSkill(), data.getActiveAnimation(), data.getActiveAnimationName(),
                data.getAnimationTicks(), data.getMaxAnimationTicks(), data.getCooldown(0), data.getCooldown(1), data.getCooldown(2),
                data.getBarrierTicks(), data.getEnergy(), data.getMaxEnergy(), data.getCustomData());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /// Applies the snapshot to the matching client player's attachment on the main thread.
    public static void handle(SyncTransformationPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // A packet that arrives before a client level exists, or for a player not loaded in
            // it, is dropped rather than kept for later.
            if (Minecraft.getInstance().level == null) return;
            Player target = Minecraft.getInstance().level.getPlayerByUUID(payload.playerUuid);
            if (target == null) return;
            TransformationData data = target.getData(ModAttachments.TRANSFORMATION_DATA);
            if (data == null) return;
            data.setTransformed(payload.transformed);
            data.setChipType(payload.chipType);
            data.setSelectedSkill(payload.selectedSkill);
            // Animation id, name and both tick counts are applied together through one call rather
            // than separate setters.
            data.syncAnimation(payload.activeAnimation, payload.activeAnimationName,
                    payload.animationTicks, payload.maxAnimationTicks);
            data.setCooldown(0, payload.cd0);
            data.setCooldown(1, payload.cd1);
            data.setCooldown(2, payload.cd2);
            data.setBarrierTicks(payload.barrierTicks);
            data.setEnergy(payload.energy, payload.maxEnergy);
            // Copied again so the attachment never shares its tag with the packet record.
            data.setCustomData(payload.customData.copy());
        });
    }
}
