// Stand-in for Mojang DataFixerUpper (com.mojang.serialization): only the members this mod calls.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

// Reads a value from, and writes it to, any format that has DynamicOps.
public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    Codec<String> STRING = new Codec<>() {
        @Override public <T> DataResult<String> parse(DynamicOps<T> ops, T input) { return ops.getStringValue(input); }
        @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String value) { return DataResult.success(ops.createString(value)); }
    };

    Codec<Integer> INT = new Codec<>() {
        @Override public <T> DataResult<Integer> parse(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::intValue); }
        @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Integer value) { return DataResult.success(ops.createNumeric(value)); }
    };

    static Codec<Integer> intRange(int min, int max) {
        Function<Integer, DataResult<Integer>> check = value -> value >= min && value <= max
                ? DataResult.success(value) : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]");
        return INT.flatXmap(check, check);
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
                return self.parse(ops, input).flatMap(a -> to.apply(a).map(s -> (S) s));
            }
            @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S value) {
                return from.apply(value).flatMap(a -> self.encodeStart(ops, (A) a));
            }
        };
    }

    /**
     * On the first element that fails, this stub returns that element's error and keeps no partial
     * list, unlike DataFixerUpper, whose list codec keeps the elements that did decode as a
     * partial result.
     */
    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return new Codec<>() {
            @Override public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<A> values = new ArrayList<>();
                    for (T element : (Iterable<T>) stream::iterator) {
                        DataResult<A> value = self.parse(ops, element);
                        if (!value.isSuccess()) return value.map(a -> List.<A>of());
                        values.add(value.getOrThrow());
                    }
                    return DataResult.success(List.copyOf(values));
                });
            }
            @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> values) {
                List<T> encoded = new ArrayList<>();
                for (A value : values) {
                    DataResult<T> element = self.encodeStart(ops, value);
                    if (!element.isSuccess()) return element;
                    encoded.add(element.getOrThrow());
                }
                return DataResult.success(ops.createList(encoded.stream()));
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(this, name, null, false);
    }

    // A missing field reads as the default; the default is left out when writing.
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.field(this, name, defaultValue, true);
    }
}
