// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    // Stand-in constructor: there is no connection to pass in.
    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Stands in for the button packet: the same player's menu on the server, when it has this id,
     * handles the button and sends its changes back.
     */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null || minecraft.player == null) return;
        ServerPlayer player = server.getPlayerList().getPlayer(minecraft.player.getUUID());
        if (player == null || player.containerMenu.containerId != containerId || player.isSpectator()) return;
        if (player.containerMenu.clickMenuButton(player, buttonId)) player.containerMenu.broadcastChanges();
    }
}
