/*
 * Draws the first-person arm of the ender dragon mech with its own GeckoLib model, one geometry
 * file per side. One shared Arm animatable carries the side, tick and optional transformation
 * data, and each public render call sets these before drawing. No animation clip plays on the arm:
 * ArmModel sets the bone rotations itself each frame. With data, the shoulder pitch follows the
 * skill's elapsed time. Without data, the arm is left at zero pitch.
 */
package com.dralaro.client.renderer.mech;

import com.dralaro.transformation.TransformationData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;

import org.joml.Matrix4f;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoObjectRenderer;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class EnderDragonArmRenderer extends GeoObjectRenderer<EnderDragonArmRenderer.Arm> {
    /**
     * Holds the per-frame inputs that ArmModel reads: data (may be null), side (defaults to RIGHT)
     * and tick.
     */
    public static final class Arm implements GeoAnimatable {
        private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
        TransformationData data;
        HumanoidArm side = HumanoidArm.RIGHT;
        int tick;
        /**
         * The single controller always returns STOP, so the arm's pose comes only from
         * setCustomAnimations.
         */
        @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) { controllers.add(new AnimationController<>(this, "arm", 0, state -> PlayState.STOP)); }
        @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
        /**
         * Returns the tick stored by the last render call, not a live game tick.
         */
        @Override public double getTick(Object object) { return tick; }
    }

    private static final class ArmModel extends GeoModel<Arm> {
        @Override public ResourceLocation getModelResource(Arm arm) { return resource("geo/ender_dragon_girl_" + (arm.side == HumanoidArm.RIGHT ? "right" : "left") + "_arm.geo.json"); }
        @Override public ResourceLocation getTextureResource(Arm ignored) { return resource("textures/entity/transformation/ender_dragon_girl.png"); }
        @Override public ResourceLocation getAnimationResource(Arm ignored) { return resource("animations/ender_dragon_girl.animation.json"); }
        @Override
        public void setCustomAnimations(Arm arm, long id, AnimationState<Arm> state) {
            super.setCustomAnimations(arm, id, state);
            float angle = 0.0F;
            if (arm.data != null) {
                // Seconds since the skill began: (duration - remaining ticks + partial tick) / 20.
                // For example, duration 100, remaining 87 and partial 0 give 13 / 20 = 0.65 s.
                float elapsed = (arm.data.getSkillActionDuration() - arm.data.getSkillActionTicks() + state.getPartialTick()) / 20.0F;
                // Healing holds the arm at 110°. Otherwise it rises from 105° to 115° over 0.65 s,
                // so 0.325 s gives 110°. It holds 115° until 3.65 s, then falls back to 105° over
                // 0.75 s, so 4.025 s gives 110°. The clamp keeps the arm at 105° after 4.4 s.
                angle = arm.data.getCustomBoolean("dragon_healing", false) ? 110.0F : elapsed < 0.65F ? Mth.lerp(elapsed / 0.65F, 105.0F, 115.0F) : elapsed < 3.65F ? 115.0F : Mth.lerp(Mth.clamp((elapsed - 3.65F) / 0.75F, 0.0F, 1.0F), 115.0F, 105.0F);
            }
            String side = arm.side == HumanoidArm.RIGHT ? "right" : "left";
            float pitch = angle * Mth.DEG_TO_RAD;
            // Only the shoulder gets the computed pitch. The forearm and hand are reset to zero so
            // no earlier rotation carries over.
            getBone(side + "_arm").ifPresent(bone -> bone.updateRotation(pitch, 0.0F, 0.0F));
            getBone(side + "_forearm").ifPresent(bone -> bone.updateRotation(0.0F, 0.0F, 0.0F));
            getBone(side + "_hand").ifPresent(bone -> bone.updateRotation(0.0F, 0.0F, 0.0F));
        }
    }

    /**
     * One instance shared by both render paths; each call overwrites its fields before drawing, so
     * renders must not interleave.
     */
    private final Arm arm = new Arm();

    public EnderDragonArmRenderer() {
        super(new ArmModel());
        // Sets the animatable up front so the renderer has one before the first render call.
        this.animatable = arm;
    }

    @Override
    public void preRender(PoseStack pose, Arm animatable, BakedGeoModel model, MultiBufferSource buffers, VertexConsumer buffer, boolean rerender, float partialTick, int packedLight, int packedOverlay, int colour) {
        // Records the current pose matrix as objectRenderTranslations, then scales at 1:1;
        // super.preRender is not called.
        objectRenderTranslations = new Matrix4f(pose.last().pose());
        super.scaleModelForRender(1.0F, 1.0F, pose, animatable, model, rerender, partialTick, packedLight, packedOverlay);
    }

    public void renderVanillaArm(PoseStack pose, MultiBufferSource buffers, int packedLight, HumanoidArm side, Player player) {
        // Null data makes setCustomAnimations leave the pitch at 0, giving the plain first-person
        // arm.
        arm.data = null; arm.side = side; arm.tick = player.tickCount;
        pose.pushPose();
        try {
            pose.translate(side == HumanoidArm.RIGHT ? -0.3125F : 0.3125F, 0.125F, 0.0F);
            // The negative Y and Z factors flip the model upright and toward the camera while
            // enlarging it by 1.2.
            pose.scale(1.2F, -1.2F, -1.2F);
            defaultRender(pose, arm, buffers, null, null, 0.0F, 0.0F, packedLight);
        } finally {
            pose.popPose();
        }
    }

    public void renderHand(PoseStack pose, MultiBufferSource buffers, int packedLight, float partialTick, TransformationData data, HumanoidArm side, int tick, Player player) {
        // Unlike the vanilla-arm path, the caller's data and tick drive the skill-timed pitch.
        arm.data = data; arm.side = side; arm.tick = tick;
        pose.pushPose();
        try {
            pose.translate(side == HumanoidArm.RIGHT ? 0.48 : -0.48, -0.48, -0.2);
            pose.scale(0.9F, 0.9F, 0.9F);
            defaultRender(pose, arm, buffers, null, null, 0.0F, partialTick, packedLight);
        } finally {
            pose.popPose();
        }
    }

    private static ResourceLocation resource(String path) { return ResourceLocation.fromNamespaceAndPath("epoch", path); }
}
