// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    // Stand-in: loads everything from the manager at once (the game does this in stages, off-thread).
    void reloadNow(ResourceManager manager);
}
