/*
 * Carries a held item from an arm bone of a GeckoLib model to the item renderer in two steps. The
 * capture step runs while bones are drawn: it moves a copy of the pose to the bone's pivot, turns
 * it into hand orientation and offsets it to the grip point. It then saves the resulting matrix
 * with the stack. The render step runs later on a fresh pose stack and draws the stack as a
 * third-person hand item.
 */
package com.dralaro.client.renderer.mech;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.util.RenderUtil;

public final class HumanoidHeldItem {
    private HumanoidHeldItem() {}

    /**
     * A snapshot of one hand's item and the world matrix it should be drawn with.
     */
    public record Grip(Matrix4f matrix, Player player, ItemStack stack, HumanoidArm side) {}

    public static Grip capture(PoseStack pose, GeoBone arm, Player player, HumanoidArm side, boolean positiveZ, float gripPixels) {
        // The bone's side is matched against the player's main arm, so for a left-handed player
        // the left bone gets the main-hand item.
        ItemStack stack = side == player.getMainArm() ? player.getMainHandItem() : player.getOffhandItem();
        // Empty hands produce no grip, and callers skip null.
        if (stack.isEmpty()) return null;
        pose.pushPose();
        try {
            RenderUtil.prepMatrixForBone(pose, arm); RenderUtil.translateToPivotPoint(pose, arm);
            // Positive-Z models flip about X and others about Z, so both facings give the same
            // hand orientation.
            pose.mulPose(positiveZ ? Axis.XP.rotationDegrees(180.0F) : Axis.ZP.rotationDegrees(180.0F));
            pose.mulPose(Axis.XP.rotationDegrees(-90.0F)); pose.mulPose(Axis.YP.rotationDegrees(180.0F));
            // One pixel sideways toward the hand's side, 2 pixels along Y and gripPixels pixels
            // back; the default 10.2 gives -0.6375 blocks.
            pose.translate((side == HumanoidArm.RIGHT ? 1 : -1) / 16.0F, 0.125F, -gripPixels / 16.0F);
            // The matrix is copied before popPose so the grip stays valid after the stack is
            // restored.
            return new Grip(new Matrix4f(pose.last().pose()), player, stack, side);
        } finally { pose.popPose(); }
    }

    public static void render(Grip grip, MultiBufferSource buffers, int packedLight) {
        if (grip == null) return;
        // The captured matrix already holds the full transform, so a new stack replaces the
        // caller's.
        PoseStack pose = new PoseStack();
        pose.mulPose(grip.matrix);
        // The final boolean marks left-hand rendering; the player id is passed as the render seed.
        Minecraft.getInstance().getItemRenderer().renderStatic(grip.player, grip.stack, grip.side == HumanoidArm.RIGHT ? ItemDisplayContext.THIRD_PERSON_RIGHT_HAND : ItemDisplayContext.THIRD_PERSON_LEFT_HAND, grip.side == HumanoidArm.LEFT, pose, buffers, grip.player.level(), packedLight, OverlayTexture.NO_OVERLAY, grip.player.getId());
    }
}
