// Stand-in for NeoForge 21.1 (net.neoforged): only the members this mod calls.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;
import net.neoforged.neoforge.common.util.INBTSerializable;

// Data a holder (an entity here) carries, made from its default on first use.
public final class AttachmentType<T> {
    private final Supplier<T> defaultValue;

    private AttachmentType(Supplier<T> defaultValue) {
        this.defaultValue = defaultValue;
    }

    public static <S extends INBTSerializable<?>> Builder<S> serializable(Supplier<S> defaultValueConstructor) {
        return new Builder<>(defaultValueConstructor);
    }

    // Stand-in: the value a holder starts with.
    public T createDefault(Object holder) {
        return defaultValue.get();
    }

    public static class Builder<T> {
        private final Supplier<T> defaultValue;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(defaultValue);
        }
    }
}
