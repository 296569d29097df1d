/*
 * Serves as the GeckoLib animatable for one player's ender dragon mech and chooses which clip its
 * single controller plays. The renderer calls update each frame with the player and transformation
 * data. The controller then prefers an available skill clip, looping it while healing. Otherwise
 * it falls back to fly, run, walk or idle. A change in the data's animation_sequence counter
 * forces the controller to restart its animation.
 */
package com.dralaro.client.renderer.mech;

import com.dralaro.transformation.TransformationData;

import java.lang.ref.WeakReference;

import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class EnderDragonGeoAnimatable implements GeoAnimatable {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * A weak reference, so this cache entry does not keep the player alive; it stays empty until
     * update is called.
     */
    private WeakReference<Player> player = new WeakReference<>(null);
    private TransformationData data;
    /**
     * Starts at -1 so that the first poll, which reads a default of 0, resets the controller once.
     */
    private int sequence = -1;

    public void update(Player player, TransformationData data) { this.player = new WeakReference<>(player); this.data = data; }
    public Player getPlayer() { return player.get(); }
    public TransformationData getData() { return data; }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "dragon", 2, state -> {
            Player player = getPlayer();
            // With no live player or no data, the controller stops instead of choosing a clip.
            if (player == null || data == null) return PlayState.STOP;
            int current = data.getCustomInt("animation_sequence", 0);
            // Each new sequence value restarts the animation, even when the same clip is chosen
            // again.
            if (current != sequence) { state.getController().forceAnimationReset(); sequence = current; }
            String clip = MechVisuals.skill("ender_dragon_girl", data);
            if (!clip.isEmpty()) {
                // Skill clips start with no blend; movement clips below blend over 2 ticks.
                state.getController().transitionLength(0);
                return state.setAndContinue(data.getCustomBoolean("dragon_healing", false) ? RawAnimation.begin().thenLoop(clip) : RawAnimation.begin().thenPlay(clip));
            }
            state.getController().transitionLength(2);
            // Flying takes priority. Otherwise a walk speed above 0.08 picks run while sprinting
            // and walk when not. Anything slower gives idle.
            String movement = data.getCustomBoolean("dragon_flying", false) ? "fly" : player.walkAnimation.speed() > 0.08F ? player.isSprinting() ? "run" : "walk" : "idle";
            String movingClip = MechVisuals.action("ender_dragon_girl", movement, "animation.ender_dragon_girl." + movement);
            return movingClip.isEmpty() ? PlayState.STOP : state.setAndContinue(RawAnimation.begin().thenLoop(movingClip));
        }));
    }
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
    /**
     * The animation clock follows the player's tickCount and reads 0 once the player has been
     * collected.
     */
    @Override public double getTick(Object object) { Player player = getPlayer(); return player == null ? 0.0D : player.tickCount; }
}
