// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.network.syncher;

// Only names the value type of a synced entry here.
public interface EntityDataSerializer<T> {
}
