// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;

/** The server a single-player game runs inside the client. */
public class IntegratedServer extends MinecraftServer {
}
