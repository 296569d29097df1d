// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.world.entity;

// Limb swing of a walking entity; the stand-in never walks, so both stay at rest unless set.
public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    public float speed() {
        return speed;
    }

    public float speed(float partialTick) {
        return speedOld + (speed - speedOld) * partialTick;
    }

    public float position(float partialTick) {
        return position - speed * (1.0F - partialTick);
    }
}
