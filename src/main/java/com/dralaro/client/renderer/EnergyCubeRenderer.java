package com.dralaro.client.renderer;

import com.dralaro.blockentity.EnergyCubeControllerBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;

/**
 * Draws the core of a formed, charged energy cube: a translucent cube spinning about Y, centred
 * 3.5 blocks above the controller. Its edge is coreSize × 1.3, the size the block entity's damage
 * box is built from.
 */
public class EnergyCubeRenderer implements BlockEntityRenderer<EnergyCubeControllerBlockEntity> {

    public static final ResourceLocation CORE_TEXTURE = ResourceLocation.withDefaultNamespace("textures/entity/beacon_beam.png");

    public EnergyCubeRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(EnergyCubeControllerBlockEntity be, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Drawn under the same condition as the damage check: formed and holding energy.
        if (!be.isFormed() || be.getStoredEnergy() <= 0L) {
            return;
        }

        // Same ratio and core size as the block entity's damage box. The ratio is clamped to
        // 0.05-1, so the core grows from 1.39 to 2.2 as the cube fills.
        float ratio = (float) Math.min(1.0, Math.max(0.05, be.getStoredEnergy() / (double) EnergyCubeControllerBlockEntity.MAX_ENERGY));
        float coreSize = 1.35f + 0.85f * ratio;
        float half = coreSize * 1.3f * 0.5f;

        // Without a level all animation runs from time 0.
        float gameTime = (be.getLevel() != null ? be.getLevel().getGameTime() : 0) + partialTick;
        // Alpha swings between 0.45 and 0.75.
        int alpha = (int) ((0.6f + 0.15f * (float) Math.sin(gameTime * 0.2f)) * 255);

        poseStack.pushPose();
        poseStack.translate(0.5, 3.5, 0.5);
        // 2 degrees per tick, one turn every 180 ticks.
        poseStack.mulPose(Axis.YP.rotationDegrees(gameTime * 2.0f));
        renderCore(poseStack, bufferSource, half, alpha);
        poseStack.popPose();
    }

    /**
     * Six faces of a cube from -half to +half on every axis, each with its outward normal.
     */
    private void renderCore(PoseStack poseStack, MultiBufferSource bufferSource, float half, int alpha) {
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityTranslucentEmissive(CORE_TEXTURE));
        PoseStack.Pose pose = poseStack.last();
        Matrix4f matrix = pose.pose();
        float h = half;

        face(consumer, pose, matrix, -h, h, -h, -h, h, h, h, h, h, h, h, -h, 0f, 1f, 0f, alpha);
        face(consumer, pose, matrix, -h, -h, -h, h, -h, -h, h, -h, h, -h, -h, h, 0f, -1f, 0f, alpha);
        face(consumer, pose, matrix, -h, -h, -h, -h, h, -h, h, h, -h, h, -h, -h, 0f, 0f, -1f, alpha);
        face(consumer, pose, matrix, -h, -h, h, h, -h, h, h, h, h, -h, h, h, 0f, 0f, 1f, alpha);
        face(consumer, pose, matrix, -h, -h, -h, -h, -h, h, -h, h, h, -h, h, -h, -1f, 0f, 0f, alpha);
        face(consumer, pose, matrix, h, -h, -h, h, h, -h, h, h, h, h, -h, h, 1f, 0f, 0f, alpha);
    }

    private void face(VertexConsumer consumer, PoseStack.Pose pose, Matrix4f matrix,
                      float x1, float y1, float z1, float x2, float y2, float z2,
                      float x3, float y3, float z3, float x4, float y4, float z4,
                      float nx, float ny, float nz, int alpha) {
        // Full block and sky light, so the core glows whatever the world light.
        int light = LightTexture.FULL_BRIGHT;
        consumer.addVertex(matrix, x1, y1, z1).setColor(60, 200, 255, alpha).setUv(0f, 0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, nx, ny, nz);
        consumer.addVertex(matrix, x2, y2, z2).setColor(60, 200, 255, alpha).setUv(0f, 1f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, nx, ny, nz);
        consumer.addVertex(matrix, x3, y3, z3).setColor(60, 200, 255, alpha).setUv(1f, 1f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, nx, ny, nz);
        consumer.addVertex(matrix, x4, y4, z4).setColor(60, 200, 255, alpha).setUv(1f, 0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, nx, ny, nz);
    }

    @Override
    public boolean shouldRenderOffScreen(EnergyCubeControllerBlockEntity blockEntity) {
        // The core sits above the controller, so it keeps rendering while the block itself is out
        // of view.
        return blockEntity.isFormed();
    }

    @Override
    public AABB getRenderBoundingBox(EnergyCubeControllerBlockEntity blockEntity) {
        // Covers the whole 7×7 frame and the base below it, which holds the spinning core.
        BlockPos pos = blockEntity.getBlockPos();
        return new AABB(
                pos.getX() - 3.0, pos.getY() - 1.0, pos.getZ() - 3.0,
                pos.getX() + 4.0, pos.getY() + 7.0, pos.getZ() + 4.0
        );
    }

    public int getViewDistance() {
        return 128;
    }
}
