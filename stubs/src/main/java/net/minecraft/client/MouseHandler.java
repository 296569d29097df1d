// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.client;

/** No real mouse: the pointer sits at the window origin and is grabbed while no screen is open. */
public class MouseHandler {
    private final Minecraft minecraft;

    MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public double xpos() {
        return 0.0D;
    }

    public double ypos() {
        return 0.0D;
    }

    public boolean isMouseGrabbed() {
        return minecraft.screen == null;
    }
}
