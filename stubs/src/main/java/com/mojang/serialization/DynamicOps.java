// Stand-in for Mojang DataFixerUpper (com.mojang.serialization): only the members this mod calls.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

// How codecs read and build one data format (JSON here).
public interface DynamicOps<T> {
    T createNumeric(Number value);

    T createString(String value);

    T createList(Stream<T> values);

    T createMap(Map<T, T> entries);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    // The value under key in a map, or an error when input is no map or lacks the key.
    DataResult<T> get(T input, String key);
}
