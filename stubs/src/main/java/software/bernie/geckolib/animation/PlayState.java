// Stand-in for GeckoLib 4: only the members this mod calls.
package software.bernie.geckolib.animation;

public enum PlayState {
    CONTINUE,
    STOP
}
