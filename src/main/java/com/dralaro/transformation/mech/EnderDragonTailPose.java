package com.dralaro.transformation.mech;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Tail socket positions per sweep wave, relative to the player's body. */
public final class EnderDragonTailPose {
    private EnderDragonTailPose() {}
    private static final Vec3[] SOCKETS = {
        new Vec3(0.304253, 0.585, 1.008269), // wave 0
        new Vec3(0.457155, 0.585, -0.057551), // wave 1
        new Vec3(0.704969, 0.585, 0.387912) // wave 2
    };

    public static Vec3 muzzle(Player p, int wave) {
        // wave is clamped to 0..2, so 5 uses wave 2 and -1 uses wave 0.
        Vec3 local = SOCKETS[Math.max(0, Math.min(2, wave))];
        // Turns the body-relative offset by body yaw and drops it 0.15 while crouching.
        return p.position().add(local.yRot((float)Math.toRadians(180.0F - p.yBodyRot))).add(0, p.isCrouching() ? -0.15 : 0, 0);
    }
}
