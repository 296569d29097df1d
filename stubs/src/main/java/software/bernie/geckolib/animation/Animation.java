// Stand-in for GeckoLib 4: only the members this mod calls.
package software.bernie.geckolib.animation;

// A baked clip: its name only (no length or keyframes here).
public record Animation(String name) {}
