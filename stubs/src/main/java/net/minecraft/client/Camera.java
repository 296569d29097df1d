// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

/** Nothing is rendered, so the camera stays at the origin. */
public class Camera {
    public Vec3 getPosition() {
        return new Vec3(0.0D, 0.0D, 0.0D);
    }
}
