// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;

/** Nothing is culled: every box counts as visible. */
public class Frustum {
    public Frustum(Matrix4f frustum, Matrix4f projection) {
    }

    public boolean isVisible(AABB box) {
        return true;
    }
}
