// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.world.phys.shapes;

// Who a shape is asked for; the mod only passes it on.
public interface CollisionContext {
}
