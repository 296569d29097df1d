// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
    // Told after a synced value changes.
    default void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {}
}
