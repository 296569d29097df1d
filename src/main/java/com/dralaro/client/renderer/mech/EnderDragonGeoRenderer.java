/*
 * Replaces vanilla player rendering for the ender dragon mech and hands first-person arms to
 * EnderDragonArmRenderer. Each player keeps a persistent animatable in a weak map. A third-person
 * render rotates the model to the body yaw, scales it and crouch-offsets it, then draws it. While
 * bones are drawn, the matrices of the two arm bones are saved as grips. After the model is drawn,
 * the held items are rendered at those grips, so item drawing depends on the grips collected
 * during the same defaultRender call.
 */
package com.dralaro.client.renderer.mech;

import com.dralaro.transformation.TransformationData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.RenderArmEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

import org.joml.Matrix4f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoObjectRenderer;

public final class EnderDragonGeoRenderer extends GeoObjectRenderer<EnderDragonGeoAnimatable> implements MechRenderer {
    /**
     * Weak keys let entries disappear with their players, while the controller state of each
     * player's animatable survives between frames.
     */
    private final Map<Player, EnderDragonGeoAnimatable> players = new WeakHashMap<>();
    /**
     * Filled by renderRecursively during defaultRender and emptied before and after each player
     * render.
     */
    private final List<HumanoidHeldItem.Grip> grips = new ArrayList<>();
    private final EnderDragonArmRenderer armRenderer = new EnderDragonArmRenderer();

    public EnderDragonGeoRenderer() { super(new EnderDragonGeoModel()); }

    private EnderDragonGeoAnimatable context(Player player, TransformationData data) {
        // Reuses or creates the player's animatable, refreshes it with the current data and makes
        // it the renderer's active animatable.
        EnderDragonGeoAnimatable value = players.computeIfAbsent(player, ignored -> new EnderDragonGeoAnimatable());
        value.update(player, data); this.animatable = value; return value;
    }

    @Override
    public void preRender(PoseStack pose, EnderDragonGeoAnimatable animatable, BakedGeoModel model, MultiBufferSource buffers, VertexConsumer buffer, boolean rerender, float partialTick, int packedLight, int packedOverlay, int colour) {
        objectRenderTranslations = new Matrix4f(pose.last().pose());
        // Records the pose matrix and then scales by the renderer's scaleWidth and scaleHeight;
        // super.preRender is not called.
        super.scaleModelForRender(scaleWidth, scaleHeight, pose, animatable, model, rerender, partialTick, packedLight, packedOverlay);
    }

    @Override
    public void renderPlayer(RenderPlayerEvent.Pre event, Player player, TransformationData data) {
        // Cancelling stops the vanilla player model from being drawn as well.
        event.setCanceled(true);
        EnderDragonGeoAnimatable value = context(player, data);
        grips.clear();
        PoseStack pose = event.getPoseStack();
        pose.pushPose();
        try {
            float yaw = Mth.rotLerp(event.getPartialTick(), player.yBodyRotO, player.yBodyRot);
            // With the default facing (not positive Z), the model is turned by 180° minus the body
            // yaw, so a yaw of 90 gives a 90° turn.
            pose.mulPose(Axis.YP.rotationDegrees((MechVisuals.positiveZ("ender_dragon_girl", false) ? 0.0F : 180.0F) - yaw));
            float scale = MechVisuals.scale("ender_dragon_girl", 0.9F);
            pose.scale(scale, scale, scale);
            // Lowers the model by 0.15 blocks while crouching.
            if (player.isCrouching()) pose.translate(0.0D, -0.15D, 0.0D);
            defaultRender(pose, value, event.getMultiBufferSource(), null, null, 0.0F, event.getPartialTick(), event.getPackedLight());
            // Items are drawn only after the full model, using the grips captured inside
            // defaultRender.
            for (HumanoidHeldItem.Grip grip : grips) HumanoidHeldItem.render(grip, event.getMultiBufferSource(), event.getPackedLight());
            grips.clear();
        } finally { pose.popPose(); }
    }

    @Override
    public void renderArm(RenderArmEvent event, Player player, TransformationData data) {
        // Data is not passed on, so the first-person arm always takes the rest-pose path.
        armRenderer.renderVanillaArm(event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight(), event.getArm(), player);
        event.setCanceled(true);
    }

    @Override
    public void renderRecursively(PoseStack pose, EnderDragonGeoAnimatable animatable, GeoBone bone, RenderType renderType, MultiBufferSource buffers, VertexConsumer buffer, boolean rerender, float partialTick, int packedLight, int packedOverlay, int colour) {
        // The bone is drawn first; the grip is captured afterwards from the unchanged pose stack.
        super.renderRecursively(pose, animatable, bone, renderType, buffers, buffer, rerender, partialTick, packedLight, packedOverlay, colour);
        Player player = animatable.getPlayer();
        if (!rerender && player != null) {
            // The bone counts as an arm only if its name matches the right or left arm bone for
            // the current facing. Any other bone gives null and is skipped.
            HumanoidArm side = bone.getName().equals(VanillaHumanoidPose.armBone(HumanoidArm.RIGHT, MechVisuals.positiveZ("ender_dragon_girl", false))) ? HumanoidArm.RIGHT : bone.getName().equals(VanillaHumanoidPose.armBone(HumanoidArm.LEFT, MechVisuals.positiveZ("ender_dragon_girl", false))) ? HumanoidArm.LEFT : null;
            if (side != null) {
                HumanoidHeldItem.Grip grip = HumanoidHeldItem.capture(pose, bone, player, side, MechVisuals.positiveZ("ender_dragon_girl", false), MechVisuals.grip("ender_dragon_girl", 10.2F));
                if (grip != null) grips.add(grip);
            }
        }
    }
}
