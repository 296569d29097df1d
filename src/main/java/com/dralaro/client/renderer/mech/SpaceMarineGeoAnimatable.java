/*
 * Holds per-player animation state for the space marine. The renderer calls updateContext with the
 * player and transformation data before each render, and the two GeckoLib controllers read that
 * context to choose clips. The "movement" controller loops run, walk, idle or a pose-owning skill
 * clip. The "combat" controller plays the active skill clip and restarts it whenever the data's
 * animation_sequence counter changes. Animation time is the player's tick count, or 0 once the
 * weakly held player is gone.
 */
package com.dralaro.client.renderer.mech;

import com.dralaro.transformation.TransformationData;

import java.lang.ref.WeakReference;

import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class SpaceMarineGeoAnimatable implements GeoAnimatable {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Weak so this object does not keep a removed player alive; it starts empty, so
     * getCurrentPlayer returns null until updateContext runs.
     */
    private WeakReference<Player> playerReference = new WeakReference<>(null);
    private TransformationData currentData;
    /**
     * Last animation_sequence value the combat controller saw. Starting at -1 means the first
     * value read (default 0) differs and forces one reset.
     */
    private int sequence = -1;

    public void updateContext(Player player, TransformationData data) {
        this.playerReference = new WeakReference<>(player);
        this.currentData = data;
    }

    public Player getCurrentPlayer() {
        return playerReference.get();
    }

    public TransformationData getCurrentData() {
        return currentData;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "movement", 5, event -> {
            Player player = getCurrentPlayer();
            // A walk speed above 0.15 counts as moving; sprinting or a speed above 0.6 picks
            // "run". For example, speed 0.4 while not sprinting gives "walk".
            if (player != null && player.walkAnimation.speed() > 0.15F) {
                return movement(event, player.isSprinting() || player.walkAnimation.speed() > 0.6F
                        ? "run" : "walk");
            }
            // A titan_bastion skill whose visuals own the pose loops its skill clip here instead
            // of idle. The combat controller stops for that skill, so the clip is not driven
            // twice.
            if (currentData != null
                    && "epoch:titan_bastion".equals(currentData.getActiveSkillId())
                    && MechVisuals.ownsPose("space_marine", currentData)) {
                return event.setAndContinue(RawAnimation.begin().thenLoop(
                        MechVisuals.skill("space_marine", currentData)));
            }
            return movement(event, "idle");
        }));

        controllers.add(new AnimationController<>(this, "combat", 2, event -> {
            if (currentData == null) {
                return PlayState.STOP;
            }
            int current = currentData.getCustomInt("animation_sequence", 0);
            // A changed counter restarts the controller, so the same clip can replay from its
            // start when the skill fires again.
            if (sequence != current) {
                event.getController().forceAnimationReset();
                sequence = current;
            }
            String clip = MechVisuals.skill("space_marine", currentData);
            // An empty clip means no skill animation is mapped, so this controller stops.
            if (clip.isEmpty() || "epoch:titan_bastion".equals(currentData.getActiveSkillId())) {
                return PlayState.STOP;
            }
            return event.setAndContinue(RawAnimation.begin().thenPlay(clip));
        }));
    }

    private PlayState movement(AnimationState<SpaceMarineGeoAnimatable> state, String action) {
        // The built name passed alongside is, for example, "animation.space_marine.walk"; an empty
        // result stops the controller.
        String clip = MechVisuals.action("space_marine", action,
                "animation.space_marine." + action);
        return clip.isEmpty() ? PlayState.STOP : state.setAndContinue(
                RawAnimation.begin().thenLoop(clip));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public double getTick(Object object) {
        Player player = getCurrentPlayer();
        // With no player the tick is 0.0, which freezes animation time.
        return player != null ? player.tickCount : 0.0;
    }
}
