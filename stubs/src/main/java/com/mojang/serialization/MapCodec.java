// Stand-in for Mojang DataFixerUpper (com.mojang.serialization): only the members this mod calls.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;

// Reads and writes some fields of a map (a JSON object).
public abstract class MapCodec<A> {
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, T input);

    // Puts this codec's fields for value into out.
    public abstract <T> DataResult<Void> encode(A value, DynamicOps<T> ops, Map<String, T> out);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    // The codec for a whole map made of these fields.
    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            // Parsing goes straight to the fields without first checking that input is a map, so
            // here a non-object input whose fields are all optional decodes to their defaults;
            // DataFixerUpper's map codec rejects input that is not a map.
            @Override public <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return self.decode(ops, input); }
            @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
                Map<String, T> fields = new LinkedHashMap<>();
                return self.encode(value, ops, fields).map(v -> {
                    Map<T, T> map = new LinkedHashMap<>();
                    fields.forEach((k, f) -> map.put(ops.createString(k), f));
                    return ops.createMap(map);
                });
            }
        };
    }

    // Reads no fields; decoding makes a fresh value.
    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
            @Override public <T> DataResult<A> decode(DynamicOps<T> ops, T input) { return DataResult.success(value.get()); }
            @Override public <T> DataResult<Void> encode(A a, DynamicOps<T> ops, Map<String, T> out) { return DataResult.success(null); }
        };
    }

    static <A> MapCodec<A> field(Codec<A> codec, String name, A defaultValue, boolean optional) {
        return new MapCodec<>() {
            @Override public <T> DataResult<A> decode(DynamicOps<T> ops, T input) {
                DataResult<T> raw = ops.get(input, name);
                if (!raw.isSuccess() && optional) return DataResult.success(defaultValue);
                return raw.flatMap(v -> codec.parse(ops, v));
            }
            @Override public <T> DataResult<Void> encode(A value, DynamicOps<T> ops, Map<String, T> out) {
                if (optional && Objects.equals(value, defaultValue)) return DataResult.success(null);
                return codec.encodeStart(ops, value).map(v -> {
                    out.put(name, v);
                    return null;
                });
            }
        };
    }
}
