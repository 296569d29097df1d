// Stand-in for Mojang DataFixerUpper (com.mojang.serialization): only the members this mod calls.
package com.mojang.serialization;

import java.util.function.Function;
import java.util.function.Supplier;

// Either a value or an error message.
public final class DataResult<R> {
    private final R value;
    private final Supplier<String> message;

    private DataResult(R value, Supplier<String> message) {
        this.value = value;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }

    /**
     * An error here never holds a partial value, unlike DataFixerUpper's errors, which may carry
     * one.
     */
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message); }

    public boolean isSuccess() { return message == null; }

    public R getOrThrow() {
        if (!isSuccess()) throw new IllegalStateException(message.get());
        return value;
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        return isSuccess() ? success(f.apply(value)) : error(message);
    }

    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) {
        return isSuccess() ? f.apply(value) : error(message);
    }

    @Override
    public String toString() { return isSuccess() ? "DataResult.Success[" + value + "]" : "DataResult.Error[" + message.get() + "]"; }
}
