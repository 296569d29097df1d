// Stand-in for NeoForge 21.1 (net.neoforged): only the members this mod calls.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

// Fired once per registry on the mod bus; DeferredRegisters fill the named registry.
public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = registryKey;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    // The registry for the key, or null for one the stand-in does not hold.
    public Registry<?> getRegistry() {
        if (registryKey.equals(NeoForgeRegistries.Keys.ATTACHMENT_TYPES)) return NeoForgeRegistries.ATTACHMENT_TYPES;
        return BuiltInRegistries.byKey(registryKey);
    }
}
