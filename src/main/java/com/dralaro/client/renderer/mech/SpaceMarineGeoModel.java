/*
 * Supplies the space marine's geometry, texture and animation locations, each looked up through
 * MechVisuals with the built-in resource passed alongside. After GeckoLib applies its keyframes,
 * setCustomAnimations overrides bones for the current frame. When the active skill does not own
 * the pose, the vanilla player pose is copied onto the skeleton. Otherwise only the head bone
 * turns to follow the player's look. Both paths need the animatable's player, so nothing is
 * overridden once it is gone.
 */
package com.dralaro.client.renderer.mech;

import com.dralaro.client.model.SpaceMarineModel;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for the space marine.
 */
public class SpaceMarineGeoModel extends GeoModel<SpaceMarineGeoAnimatable> {
    /**
     * One instance per model, so its lazily baked PlayerModel is built once and reused every
     * frame.
     */
    private final VanillaHumanoidPose humanoidPose = new VanillaHumanoidPose();
    public static final ResourceLocation MODEL_RESOURCE =
            ResourceLocation.fromNamespaceAndPath("epoch", "geo/space_marine.geo.json");
    public static final ResourceLocation ANIMATION_RESOURCE =
            ResourceLocation.fromNamespaceAndPath("epoch", "animations/space_marine.animation.json");

    @Override
    public ResourceLocation getModelResource(SpaceMarineGeoAnimatable animatable) {
        return MechVisuals.geometry("space_marine", MODEL_RESOURCE);
    }

    @Override
    public ResourceLocation getTextureResource(SpaceMarineGeoAnimatable animatable) {
        return MechVisuals.texture("space_marine", SpaceMarineModel.TEXTURE_LOCATION);
    }

    @Override
    public ResourceLocation getAnimationResource(SpaceMarineGeoAnimatable animatable) {
        return MechVisuals.animations("space_marine", ANIMATION_RESOURCE);
    }

    @Override
    public void setCustomAnimations(SpaceMarineGeoAnimatable animatable, long instanceId,
                                    AnimationState<SpaceMarineGeoAnimatable> animationState) {
        // Runs first so keyframe rotations are set before the overrides below replace them.
        super.setCustomAnimations(animatable, instanceId, animationState);
        Player player = animatable.getCurrentPlayer();
        if (player == null) {
            return;
        }

        // The return after the full vanilla pose keeps the head code below from applying on top of
        // it.
        if (!MechVisuals.ownsPose("space_marine", animatable.getCurrentData())) {
            humanoidPose.apply(this, player, animationState.getPartialTick(),
                    MechVisuals.positiveZ("space_marine", true));
            return;
        }

        getBone("head").ifPresent(headBone -> {
            float partialTick = animationState.getPartialTick();
            float bodyYaw = Mth.rotLerp(partialTick, player.yBodyRotO, player.yBodyRot);
            float headYaw = Mth.rotLerp(partialTick, player.yHeadRotO, player.yHeadRot);
            // Head yaw relative to the body, wrapped into -180..180, then clamped to ±60. For
            // example, body 170 and head -170 give -340, which wraps to 20 and stays 20.
            float netHeadYaw = Mth.clamp(Mth.wrapDegrees(headYaw - bodyYaw), -60.0F, 60.0F);
            float headPitch = Mth.lerp(partialTick, player.xRotO, player.getXRot());

            // Degrees are converted to radians, and the signs are flipped to match the skeleton's
            // rotation direction.
            headBone.setRotY(-netHeadYaw * Mth.DEG_TO_RAD);
            headBone.setRotX(-headPitch * Mth.DEG_TO_RAD);
        });
    }
}
