// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.client.renderer.blockentity;

/** Block entities are not drawn, so nothing is dispatched. */
public class BlockEntityRenderDispatcher {
}
