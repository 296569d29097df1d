/*
 * Replaces player rendering with the GeckoLib space marine. renderPlayer cancels the vanilla draw,
 * turns and scales the pose stack, binds this player's animatable, and renders the model. During
 * the bone pass, renderRecursively records held-item grips at the arm bones; once the model is
 * drawn, renderPlayer draws those items and clears the list. First-person arms use a separately
 * baked SpaceMarineModel instead. The animatable and grip list are shared fields filled and
 * consumed within one renderPlayer call, so these calls must not interleave.
 */
package com.dralaro.client.renderer.mech;

import com.dralaro.client.model.SpaceMarineModel;
import com.dralaro.transformation.TransformationData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.RenderArmEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

import org.joml.Matrix4f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoObjectRenderer;

/**
 * Renders a complete player through GeckoLib's bone/render-layer path.
 */
public class SpaceMarineGeoRenderer extends GeoObjectRenderer<SpaceMarineGeoAnimatable>
        implements MechRenderer {
    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static SpaceMarineGeoRenderer instance;
    /**
     * Keyed weakly by player, so controller timing and the sequence counter persist across frames
     * for each player. Entries drop once a player is no longer referenced elsewhere.
     */
    private final Map<Player, SpaceMarineGeoAnimatable> players = new WeakHashMap<>();
    /**
     * Filled by renderRecursively during one defaultRender call and drained right after it in
     * renderPlayer.
     */
    private final List<HumanoidHeldItem.Grip> grips = new ArrayList<>();
    private SpaceMarineModel fallbackArmModel;

    public SpaceMarineGeoRenderer() {
        super(new SpaceMarineGeoModel());
    }

    public static SpaceMarineGeoRenderer getInstance() {
        if (instance == null) {
            instance = new SpaceMarineGeoRenderer();
        }
        return instance;
    }

    private SpaceMarineModel getOrBakeArmModel() {
        // Entity models can still be null early on. This then returns null and renderArm draws
        // nothing, although it has already cancelled the event.
        if (fallbackArmModel == null && Minecraft.getInstance().getEntityModels() != null) {
            fallbackArmModel = new SpaceMarineModel(
                    Minecraft.getInstance().getEntityModels().bakeLayer(SpaceMarineModel.LAYER_LOCATION));
        }
        return fallbackArmModel;
    }

    @Override
    public void preRender(PoseStack poseStack, SpaceMarineGeoAnimatable animatable, BakedGeoModel model,
                          MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender,
                          float partialTick, int packedLight, int packedOverlay, int colour) {
        // Replaces the parent preRender with just two steps: saving the current pose matrix into
        // objectRenderTranslations, then scaling the model.
        this.objectRenderTranslations = new Matrix4f(poseStack.last().pose());
        super.scaleModelForRender(this.scaleWidth, this.scaleHeight, poseStack, animatable, model,
                isReRender, partialTick, packedLight, packedOverlay);
    }

    @Override
    public void renderPlayer(RenderPlayerEvent.Pre event, Player player, TransformationData data) {
        // Cancelled so the vanilla player model is not drawn as well.
        event.setCanceled(true);
        PoseStack poseStack = event.getPoseStack();
        float partialTick = event.getPartialTick();
        poseStack.pushPose();

        // Yaw becomes -bodyYaw for a skeleton facing positive Z, and 180 - bodyYaw otherwise. For
        // example, a body yaw of 90 with a negative-Z skeleton rotates by 90 degrees.
        float bodyYaw = Mth.rotLerp(partialTick, player.yBodyRotO, player.yBodyRot);
        poseStack.mulPose(Axis.YP.rotationDegrees(
                (MechVisuals.positiveZ("space_marine", true) ? 0.0F : 180.0F) - bodyYaw));

        SpaceMarineGeoAnimatable animatable = players.computeIfAbsent(player,
                ignored -> new SpaceMarineGeoAnimatable());
        // Must happen before defaultRender, because the controllers and the model read this
        // context while rendering.
        animatable.updateContext(player, data);

        // Points the base renderer's animatable field at this player's instance for the render
        // below.
        this.animatable = animatable;
        // Starts the pass with an empty grip list.
        this.grips.clear();
        float scale = MechVisuals.scale("space_marine", 1.0F);
        poseStack.scale(scale, scale, scale);
        defaultRender(poseStack, animatable, event.getMultiBufferSource(), null, null, 0.0F,
                partialTick, event.getPackedLight());

        // Items are drawn from the captured grips only after the whole skeleton has rendered.
        for (HumanoidHeldItem.Grip grip : grips) {
            HumanoidHeldItem.render(grip, event.getMultiBufferSource(), event.getPackedLight());
        }
        grips.clear();
        poseStack.popPose();
    }

    @Override
    public void renderRecursively(PoseStack poseStack, SpaceMarineGeoAnimatable animatable, GeoBone bone,
                                  RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer,
                                  boolean rerender, float partialTick, int packedLight, int packedOverlay,
                                  int colour) {
        super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer,
                rerender, partialTick, packedLight, packedOverlay, colour);
        Player player = animatable.getCurrentPlayer();
        // Re-render passes are skipped so grips are not captured twice for one frame.
        if (rerender || player == null) {
            return;
        }
        // Maps the bone name back to a player arm through armBone. For example, when the skeleton
        // faces negative Z, the bone "left_arm" is the player's RIGHT arm.
        HumanoidArm arm = bone.getName().equals(VanillaHumanoidPose.armBone(
                HumanoidArm.RIGHT, MechVisuals.positiveZ("space_marine", true))) ? HumanoidArm.RIGHT
                : bone.getName().equals(VanillaHumanoidPose.armBone(HumanoidArm.LEFT,
                MechVisuals.positiveZ("space_marine", true))) ? HumanoidArm.LEFT : null;
        if (arm == null) {
            return;
        }
        HumanoidHeldItem.Grip grip = HumanoidHeldItem.capture(poseStack, bone, player, arm,
                MechVisuals.positiveZ("space_marine", true), MechVisuals.grip("space_marine", 13.0F));
        // A null grip means there is nothing to draw for this arm.
        if (grip != null) {
            grips.add(grip);
        }
    }

    @Override
    public void renderArm(RenderArmEvent event, Player player, TransformationData data) {
        event.setCanceled(true);
        SpaceMarineModel armModel = getOrBakeArmModel();
        if (armModel == null) return;

        PoseStack poseStack = event.getPoseStack();
        poseStack.pushPose();
        VertexConsumer buffer = event.getMultiBufferSource().getBuffer(
                armModel.renderType(SpaceMarineModel.TEXTURE_LOCATION));
        // Hides the shoulder, places the arm at x = ±6 with a half-turn yaw, and renders it.
        // Visibility and pose are then restored so the cached model is left unchanged.
        if (event.getArm() == HumanoidArm.RIGHT) {
            armModel.right_shoulder.visible = false;
            armModel.right_arm.resetPose();
            armModel.right_arm.x = -6.0F;
            armModel.right_arm.y = 0.0F;
            armModel.right_arm.z = 0.0F;
            armModel.right_arm.yRot = (float) Math.PI;
            armModel.right_arm.render(poseStack, buffer, event.getPackedLight(),
                    OverlayTexture.NO_OVERLAY, -1);
            armModel.right_shoulder.visible = true;
            armModel.right_arm.resetPose();
        } else {
            armModel.left_shoulder.visible = false;
            armModel.left_arm.resetPose();
            armModel.left_arm.x = 6.0F;
            armModel.left_arm.y = 0.0F;
            armModel.left_arm.z = 0.0F;
            armModel.left_arm.yRot = (float) Math.PI;
            armModel.left_arm.render(poseStack, buffer, event.getPackedLight(),
                    OverlayTexture.NO_OVERLAY, -1);
            armModel.left_shoulder.visible = true;
            armModel.left_arm.resetPose();
        }
        poseStack.popPose();
    }
}
