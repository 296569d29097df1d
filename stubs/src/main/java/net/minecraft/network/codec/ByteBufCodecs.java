// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(
            (buffer, value) -> new FriendlyByteBuf(buffer).writeVarInt(value),
            buffer -> new FriendlyByteBuf(buffer).readVarInt());

    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(
            (buffer, value) -> new FriendlyByteBuf(buffer).writeUtf(value),
            buffer -> new FriendlyByteBuf(buffer).readUtf());

    // A VarInt count, then each element.
    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return codec -> StreamCodec.of((buffer, values) -> {
            new FriendlyByteBuf(buffer).writeVarInt(values.size());
            for (V value : values) codec.encode(buffer, value);
        }, buffer -> {
            int size = new FriendlyByteBuf(buffer).readVarInt();
            List<V> values = new ArrayList<>(size);
            for (int i = 0; i < size; i++) values.add(codec.decode(buffer));
            return values;
        });
    }

    // An entry of the buffer's registry, sent by its id.
    static <T> StreamCodec<RegistryFriendlyByteBuf, T> registry(ResourceKey<? extends Registry<T>> key) {
        return StreamCodec.of((buffer, value) -> {
            ResourceLocation id = buffer.registryAccess().registryOrThrow(key).getKey(value);
            if (id == null) throw new IllegalArgumentException("Can't find id for '" + value + "' in registry " + key.location());
            // The entry goes over as the text of its id, where the game writes its numeric
            // registry id as a VarInt.
            buffer.writeUtf(id.toString());
        }, buffer -> {
            ResourceLocation id = ResourceLocation.parse(buffer.readUtf());
            T value = buffer.registryAccess().registryOrThrow(key).get(id);
            if (value == null) throw new IllegalArgumentException("Unknown id " + id + " in registry " + key.location());
            return value;
        });
    }
}
