// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.core;

public interface HolderLookup<T> {
    // What save/load code is handed to reach registries; RegistryAccess is one.
    interface Provider {
    }
}
