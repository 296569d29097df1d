// Stand-in for NeoForge 21.1 (net.neoforged): only the members this mod calls.
package net.neoforged.neoforge.common;

import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private boolean loaded;

    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void acceptConfig() {
        loaded = true;
    }

    public static class Builder {
        public Builder comment(String comment) {
            return this;
        }

        /**
         * The path is ignored, so values come only from defaults or set calls.
         */
        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return new IntValue(defaultValue, min, max);
        }

        public ModConfigSpec build() {
            return new ModConfigSpec();
        }
    }

    public static class ConfigValue<T> {
        protected final T defaultValue;
        protected T value;

        ConfigValue(T defaultValue) {
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        /**
         * Before loading this returns the default, while NeoForge throws instead.
         */
        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(int defaultValue, int min, int max) {
            super(defaultValue);
            this.min = min;
            this.max = max;
        }

        // A value out of range reads as the default, as a corrected config file would.
        @Override
        public Integer get() {
            int v = super.get();
            return v < min || v > max ? defaultValue : v;
        }
    }
}
