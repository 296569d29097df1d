/*
 * Draws a small spinning two-layer crystal that points along the shard entity's velocity. The pose
 * is first turned so +Z follows the motion, then rolled by 16 degrees a tick. A larger translucent
 * crystal and a smaller cutout one are then drawn at full brightness, and finally the base
 * renderer is called.
 */
package com.dralaro.client.renderer;

import com.dralaro.entity.EnderTailShardEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public final class EnderTailShardRenderer extends EntityRenderer<EnderTailShardEntity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("epoch", "textures/entity/transformation/ender_shard.png");

    public EnderTailShardRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(EnderTailShardEntity entity) {
        return TEXTURE;
    }

    @Override
    public void render(EnderTailShardEntity entity, float yaw, float delta, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.pushPose();
        Vec3 velocity = entity.getDeltaMovement();
        // Yaw and pitch come from the velocity, so the crystal's long +Z tip leads the motion;
        // zero velocity gives atan2(0, 0), which is 0.
        pose.mulPose(Axis.YP.rotation((float) Math.atan2(velocity.x, velocity.z)));
        pose.mulPose(Axis.XP.rotation((float) -Math.atan2(velocity.y, velocity.horizontalDistance())));
        pose.mulPose(Axis.ZP.rotationDegrees((entity.tickCount + delta) * 16.0F));
        // The outer translucent crystal is 0.16 wide and 0.40 long, and the inner cutout crystal
        // is 0.085 wide and 0.30 long.
        crystal(pose, buffers.getBuffer(RenderType.entityTranslucent(TEXTURE)), 0.16F, 0.40F, 0x668d4bfa);
        crystal(pose, buffers.getBuffer(RenderType.entityCutoutNoCull(TEXTURE)), 0.085F, 0.30F, 0xfff2bcff);
        pose.popPose();
        // Called after the pop, so the base renderer's extras, such as the name tag, are not
        // rolled with the crystal.
        super.render(entity, yaw, delta, pose, buffers, light);
    }

    /**
     * Four sides, each emitted as two four-vertex quads with one tip repeated, so each quad
     * collapses into a triangle toward the front tip at +length or the back tip at −0.8 × length
     * (for example −0.32 when length is 0.40).
     */
    private static void crystal(PoseStack pose, VertexConsumer consumer, float radius, float length, int color) {
        for (int i = 0; i < 4; i++) {
            double start = i * Math.PI / 2.0;
            double end = (i + 1) * Math.PI / 2.0;
            float x0 = (float) Math.cos(start) * radius;
            float y0 = (float) Math.sin(start) * radius;
            float x1 = (float) Math.cos(end) * radius;
            float y1 = (float) Math.sin(end) * radius;
            vertex(pose, consumer, 0, 0, length, color);
            vertex(pose, consumer, x0, y0, 0, color);
            vertex(pose, consumer, x1, y1, 0, color);
            vertex(pose, consumer, 0, 0, length, color);
            vertex(pose, consumer, 0, 0, -length * 0.80F, color);
            vertex(pose, consumer, x1, y1, 0, color);
            vertex(pose, consumer, x0, y0, 0, color);
            vertex(pose, consumer, 0, 0, -length * 0.80F, color);
        }
    }

    private static void vertex(PoseStack pose, VertexConsumer consumer, float x, float y, float z, int color) {
        // The fixed UV of (0.5, 0.5) samples a single texture point, and the vertex colour tints
        // it.
        consumer.addVertex(pose.last().pose(), x, y, z).setColor(color).setUv(0.5F, 0.5F)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT).setNormal(pose.last(), 0, 1, 0);
    }
}
