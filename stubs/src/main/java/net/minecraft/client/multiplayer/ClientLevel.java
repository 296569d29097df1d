// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

/** The client's copy of the world; it shares the registries and recipes of the server it joined. */
public class ClientLevel extends Level {
    private final MinecraftServer server;

    // Stand-in constructor: the server whose registries and recipes this client sees.
    public ClientLevel(MinecraftServer server) {
        super(true);
        this.server = server;
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    @Override
    public RecipeManager getRecipeManager() {
        return server.getRecipeManager();
    }
}
