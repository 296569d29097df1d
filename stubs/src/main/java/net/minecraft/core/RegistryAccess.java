// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

// Stand-in: the built-in registries plus this world's data-driven ones (a class here).
public class RegistryAccess implements HolderLookup.Provider {
    private final Map<ResourceKey<?>, Registry<?>> dynamic = new HashMap<>();

    public RegistryAccess() {
        // The vanilla damage types the mod falls back on.
        Registry<DamageType> damageTypes = registryOrThrow(Registries.DAMAGE_TYPE);
        damageTypes.register(ResourceLocation.withDefaultNamespace("generic"), new DamageType("generic", 0.0F));
        damageTypes.register(ResourceLocation.withDefaultNamespace("out_of_world"), new DamageType("outOfWorld", 0.0F));
        damageTypes.register(ResourceLocation.withDefaultNamespace("player_attack"), new DamageType("player", 0.1F));
        damageTypes.register(ResourceLocation.withDefaultNamespace("mob_projectile"), new DamageType("mob", 0.1F));
    }

    @SuppressWarnings("unchecked")
    public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<E> builtIn = BuiltInRegistries.byKey(key);
        if (builtIn != null) return builtIn;
        return (Registry<E>) dynamic.computeIfAbsent(key, k -> new Registry<>((ResourceKey<? extends Registry<E>>) k));
    }
}
