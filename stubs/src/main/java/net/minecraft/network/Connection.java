// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.network;

// Only named in BlockEntity.onDataPacket's signature; carries nothing here.
public class Connection {
}
