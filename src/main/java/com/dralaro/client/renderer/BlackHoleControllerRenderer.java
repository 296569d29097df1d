/*
 * Draws the effect of an active black hole on a formed controller: six cyan beams meeting at a
 * point 3.5 blocks above the block's centre, a tilted spinning disk, a half-ring halo mirrored
 * into a full arc, and a black sphere drawn with the end-portal render type. render draws nothing
 * unless the structure is formed and the black hole active. It turns the entity's density points
 * into a 0 to 1 scale that sets the core radius, the ring radii, the beam width and the disk spin
 * speed. Beams are drawn in block-local coordinates before the pose is moved to the core point.
 * The disk, halo and core are drawn after the move, and each pushes and pops its own rotations so
 * none carry into the next.
 */
package com.dralaro.client.renderer;

import com.dralaro.blockentity.BlackHoleControllerBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class BlackHoleControllerRenderer implements BlockEntityRenderer<BlackHoleControllerBlockEntity> {

    /**
     * Texture for the beams, the disk and the halo, each drawn with the translucent emissive
     * entity render type.
     */
    public static final ResourceLocation BEAM_TEXTURE = ResourceLocation.withDefaultNamespace("textures/entity/beacon_beam.png");
    public static final ResourceLocation END_PORTAL_TEXTURE = ResourceLocation.withDefaultNamespace("textures/entity/end_portal.png");

    /**
     * The context is not kept; the renderer holds no state, so every value is recomputed from the
     * block entity on each frame.
     */
    public BlackHoleControllerRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(BlackHoleControllerBlockEntity be, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Returns before any pose push, so the pose stack is left as it came in when nothing is
        // drawn.
        if (!be.isFormed() || !be.isBlackHoleActive()) {
            return;
        }

        long density = be.getDensityPoints();
        // Adjust visual scale based on density (e.g. log10 scaling so large numbers don't blow out)
        float scaleProgress = Math.min(1.0f, Math.max(0.0f, (float) (Math.log10(Math.max(10000, density)) - 4.0) / 4.0f));
        // Density is clamped to at least 10000, so log10 is at least 4 and scaleProgress runs from
        // 0 (density at or below 10000, including zero or negative) to 1 (10^8 or more). Example:
        // density 1,000,000 gives log10 6, so (6 - 4) / 4 = 0.5, and coreSize = 1.25 + 0.35 = 1.6,
        // giving an inner ring of 1.84.
        float coreSize = 1.25f + (0.7f * scaleProgress);
        float innerRingRadius = coreSize * 1.15f;
        // The outer ring is capped at 2.85. coreSize * 1.85 passes that cap once coreSize exceeds
        // about 1.54, which is a scaleProgress of about 0.41. At scale 0 the ring spans 1.4375 to
        // 2.3125; at scale 0.5 it spans 1.84 to 2.85.
        float innerRingOuterRadius = Math.min(2.85f, coreSize * 1.85f);
        
        // Ticks plus the fraction of the current tick, so the animation moves smoothly between
        // ticks. Without a level, time is only partialTick and the animation barely moves.
        float gameTime = (be.getLevel() != null ? be.getLevel().getGameTime() : 0) + partialTick;
        
        // 1. Render subtle confinement beams (inward force field)
        renderConfinementBeams(poseStack, bufferSource, gameTime, scaleProgress, be.getBlockPos());
        
        // 2. Center the rendering on the controller core block (positioned exactly at y=3.5)
        poseStack.pushPose();
        // The disk, halo and core are built around the origin, so this puts their centre at the
        // same block-local point the beams converge on. Beams are drawn before this translate
        // because their coordinates already include the 3.5 offset; drawn after it, they would sit
        // 3.5 blocks too high.
        poseStack.translate(0.5, 3.5, 0.5);
        
        // 3. Render Spiral-cloud accretion disk (dual hemisphere tilted)
        renderAccretionDisk(poseStack, bufferSource, gameTime, innerRingRadius, innerRingOuterRadius, scaleProgress);
        
        // 4. Render Lensing Glow Halo (warping light bent by gravity around the event horizon)
        renderLensingHalo(poseStack, bufferSource, gameTime, innerRingRadius, innerRingOuterRadius, scaleProgress);
        
        // 5. Render Event Horizon Void Sphere (Pitch Black core)
        renderBlackHoleCore(poseStack, bufferSource, coreSize);
        
        // Matches the push made just before the translate, restoring the stack for the caller.
        poseStack.popPose();
    }

    private void renderConfinementBeams(PoseStack poseStack, MultiBufferSource bufferSource, float gameTime, float scaleProgress, BlockPos origin) {
        // Render pulsing energy stream beams between the outer points and the core
        float beamPulse = 0.08f + (0.03f * (float) Math.sin(gameTime * 0.25f));
        // The pulse swings between 0.05 and 0.11 with a period of 2π / 0.25, about 25 ticks. Full
        // density multiplies it by up to 1.5, giving 0.075 to 0.165. The result is a half-width,
        // so the visible beam is twice as wide.
        float beamRadius = beamPulse * (1.0f + 0.5f * scaleProgress);

        // Define corner positions relative to block (centered at 0.5, 3.5, 0.5)
        Vec3 core = new Vec3(0.5, 3.5, 0.5);
        // The four side endpoints sit 3 blocks from the core along ±X and ±Z. The top one is 2.5
        // above it and the bottom one 2.7 below. All are in the same block-local space as the pose
        // stack at render entry.
        Vec3 cornerNegX = new Vec3(-2.5, 3.5, 0.5);
        Vec3 cornerPosX = new Vec3(3.5, 3.5, 0.5);
        Vec3 cornerNegZ = new Vec3(0.5, 3.5, -2.5);
        Vec3 cornerPosZ = new Vec3(0.5, 3.5, 3.5);
        Vec3 cornerTop = new Vec3(0.5, 6.0, 0.5);
        Vec3 cornerBottom = new Vec3(0.5, 0.8, 0.5);

        // Colour parts are given from 0 to 1 and turned into 0 to 255 bytes by renderBeamSegment.
        float r = 0.0f;
        float g = 0.9f;
        float b = 1.0f;
        float alpha = 0.85f;

        // Draw beams converging inward on the core block
        renderBeamSegment(poseStack, bufferSource, origin, cornerNegX, core, beamRadius, r, g, b, alpha);
        renderBeamSegment(poseStack, bufferSource, origin, cornerPosX, core, beamRadius, r, g, b, alpha);
        renderBeamSegment(poseStack, bufferSource, origin, cornerNegZ, core, beamRadius, r, g, b, alpha);
        renderBeamSegment(poseStack, bufferSource, origin, cornerPosZ, core, beamRadius, r, g, b, alpha);
        renderBeamSegment(poseStack, bufferSource, origin, cornerTop, core, beamRadius, r, g, b, alpha);
        renderBeamSegment(poseStack, bufferSource, origin, cornerBottom, core, beamRadius, r, g, b, alpha);
    }

    /**
     * Draws one flat quad from startPos to endPos. Corners sit at ±crossVec, so the quad is
     * 2 × halfWidth across.
     */
    private void renderBeamSegment(PoseStack poseStack, MultiBufferSource bufferSource, BlockPos origin, Vec3 startPos, Vec3 endPos, float halfWidth, float r, float g, float b, float alpha) {
        Vec3 diff = endPos.subtract(startPos);
        double length = diff.length();
        // A beam shorter than this has no usable direction to normalise and is skipped.
        if (length < 0.01) return;

        // Get camera coordinates to calculate active-camera-facing vector, taken relative to the
        // block like the beam's own points
        Vec3 cameraTruePos = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition().subtract(Vec3.atLowerCornerOf(origin));
        
        // Beam direction
        Vec3 dirNorm = diff.normalize();
        
        // Camera view direction relative to start
        Vec3 camToStart = startPos.subtract(cameraTruePos).normalize();
        
        // Crosss product of beam direction and camera-facing vector to yield sideways billboard halfWidth
        Vec3 crossVec = dirNorm.cross(camToStart).normalize().scale(halfWidth);
        
        // If cross is zero (camera in line with the beam), fall back to static axis
        if (crossVec.lengthSqr() < 0.0001) {
            crossVec = new Vec3(halfWidth, 0, 0);
        }

        // Vertices are added four at a time as one quad. The same texture and render type are used
        // for the disk and halo, so all three share a buffer type.
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityTranslucentEmissive(BEAM_TEXTURE));
        PoseStack.Pose pose = poseStack.last();
        Matrix4f matrix = pose.pose();

        // The casts truncate: 0.9 * 255 = 229.5 becomes 229, and 0.85 * 255 = 216.75 becomes 216.
        int red = (int) (r * 255);
        int green = (int) (g * 255);
        int blue = (int) (b * 255);
        int alphaInt = (int) (alpha * 255);
        // Block and sky light both at 15, so this geometry ignores world lighting.
        int light = LightTexture.FULL_BRIGHT;

        // Render flat quad (billboard) vertices
        consumer.addVertex(matrix, (float) (startPos.x + crossVec.x), (float) (startPos.y + crossVec.y), (float) (startPos.z + crossVec.z))
                .setColor(red, green, blue, alphaInt)
                .setUv(0.0f, 0.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, 0.0f, 1.0f, 0.0f);

        // The corners go round the quad in order: start plus offset, start minus offset, end minus
        // offset, end plus offset. Each vertex shares an edge with the next, and swapping two of
        // them would give a crossed bow-tie shape. U runs across the beam's width.
        consumer.addVertex(matrix, (float) (startPos.x - crossVec.x), (float) (startPos.y - crossVec.y), (float) (startPos.z - crossVec.z))
                .setColor(red, green, blue, alphaInt)
                .setUv(1.0f, 0.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, 0.0f, 1.0f, 0.0f);

        // V goes from 0 at the start point to 1 at the end point, so the texture runs along the
        // beam's length.
        consumer.addVertex(matrix, (float) (endPos.x - crossVec.x), (float) (endPos.y - crossVec.y), (float) (endPos.z - crossVec.z))
                .setColor(red, green, blue, alphaInt)
                .setUv(1.0f, 1.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, 0.0f, 1.0f, 0.0f);

        consumer.addVertex(matrix, (float) (endPos.x + crossVec.x), (float) (endPos.y + crossVec.y), (float) (endPos.z + crossVec.z))
                .setColor(red, green, blue, alphaInt)
                .setUv(0.0f, 1.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, 0.0f, 1.0f, 0.0f);
    }

    private void renderAccretionDisk(PoseStack poseStack, MultiBufferSource bufferSource, float gameTime, float rInner, float rOuter, float scaleProgress) {
        // Coordinates rotated around local X axis to give a 28-degree tilt
        poseStack.pushPose();
        // mulPose multiplies on the right, so vertices are spun about Y first and then tilted. The
        // disk therefore turns within its own plane while the 28-degree tilt stays fixed. In the
        // other order the tilt axis itself would rotate.
        poseStack.mulPose(Axis.XP.rotationDegrees(28.0f));
        
        // Spiral rotation speed speeds up as density scales
        float spinDegrees = gameTime * (2.5f + 3.5f * scaleProgress);
        // At scale 0 this is 2.5 degrees per tick, a full turn every 144 ticks. At scale 1 it is 6
        // degrees per tick, a turn every 60 ticks.
        poseStack.mulPose(Axis.YP.rotationDegrees(spinDegrees));

        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityTranslucentEmissive(BEAM_TEXTURE));
        PoseStack.Pose pose = poseStack.last();
        Matrix4f matrix = pose.pose();
        int light = LightTexture.FULL_BRIGHT;

        int segments = 48;
        // 48 segments give 7.5 degrees per step; each step adds one annular quad on top and one
        // underneath.
        float angleStep = (float) (Math.PI * 2.0 / segments);

        for (int i = 0; i < segments; i++) {
            float a1 = i * angleStep;
            float a2 = (i + 1) * angleStep;

            // Inner quad coordinate parameters
            float x1_in = (float) Math.cos(a1) * rInner;
            float z1_in = (float) Math.sin(a1) * rInner;
            float x2_in = (float) Math.cos(a2) * rInner;
            float z2_in = (float) Math.sin(a2) * rInner;

            // Outer fringe coordinate parameters
            float x1_out = (float) Math.cos(a1) * rOuter;
            float z1_out = (float) Math.sin(a1) * rOuter;
            float x2_out = (float) Math.cos(a2) * rOuter;
            float z2_out = (float) Math.sin(a2) * rOuter;

            // Top hemisphere accretion geometry (bright center, transparent edges)
            consumer.addVertex(matrix, x1_in, 0.0f, z1_in).setColor(255, 230, 255, 230).setUv(0f, 0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0f, 1f, 0f);
            consumer.addVertex(matrix, x2_in, 0.0f, z2_in).setColor(255, 230, 255, 230).setUv(1f, 0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0f, 1f, 0f);
            // Outer vertices have alpha 0 and a darker purple, and inner ones are near-white with
            // alpha 230, so the colour blends across each quad and the disk fades out toward its
            // rim.
            consumer.addVertex(matrix, x2_out, 0.0f, z2_out).setColor(140, 30, 210, 0).setUv(1f, 1f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0f, 1f, 0f);
            consumer.addVertex(matrix, x1_out, 0.0f, z1_out).setColor(140, 30, 210, 0).setUv(0f, 1f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0f, 1f, 0f);

            // Bottom hemisphere accretion geometry
            consumer.addVertex(matrix, x1_out, 0.0f, z1_out).setColor(140, 30, 210, 0).setUv(0f, 1f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0f, -1f, 0f);
            // The same four points are given in reverse order with a downward normal, so the
            // underside is a face of its own.
            consumer.addVertex(matrix, x2_out, 0.0f, z2_out).setColor(140, 30, 210, 0).setUv(1f, 1f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0f, -1f, 0f);
            consumer.addVertex(matrix, x2_in, 0.0f, z2_in).setColor(255, 230, 255, 230).setUv(1f, 0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0f, -1f, 0f);
            consumer.addVertex(matrix, x1_in, 0.0f, z1_in).setColor(255, 230, 255, 230).setUv(0f, 0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0f, -1f, 0f);
        }

        // Removes the tilt and spin so the halo starts from the untransformed, translated pose.
        poseStack.popPose();
    }

    private void renderLensingHalo(PoseStack poseStack, MultiBufferSource bufferSource, float gameTime, float rInner, float rOuter, float scaleProgress) {
        // Render a lensing arc halo in a plane turned 90 degrees and tilted by 28 degrees
        poseStack.pushPose();
        
        // Arcs are built in the local XY plane (z = 0). Turning 90 degrees about Y and then 28
        // about Z stands that plane upright and leans it.
        poseStack.mulPose(Axis.YP.rotationDegrees(90.0f));
        
        // Add a slight orbital tilt plane to the lensing halo
        poseStack.mulPose(Axis.ZP.rotationDegrees(28.0f));
        
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityTranslucentEmissive(BEAM_TEXTURE));
        PoseStack.Pose pose = poseStack.last();
        Matrix4f matrix = pose.pose();
        int light = LightTexture.FULL_BRIGHT;

        int segments = 36;
        // 36 steps of π / 36 (5 degrees) cover only 0 to π; the lower half is produced by negating
        // y.
        float angleStep = (float) (Math.PI / segments); // Half circle, mirrored below

        float radius = (rInner + rOuter) * 0.55f;
        // Example at scale 0: rInner 1.4375 and rOuter 2.3125 give a radius of 3.75 * 0.55 =
        // 2.0625 and a width of 0.875 * 0.35 = 0.30625, so the band spans about 1.76 to 2.37.
        float width = (rOuter - rInner) * 0.35f;

        // Draw gravitational light halo arch
        for (int i = 0; i < segments; i++) {
            float a1 = i * angleStep;
            float a2 = (i + 1) * angleStep;

            float x1 = (float) Math.cos(a1);
            float y1 = (float) Math.sin(a1);
            float x2 = (float) Math.cos(a2);
            float y2 = (float) Math.sin(a2);

            // These do not depend on i and are the same on every pass, so the band has a constant
            // thickness.
            float r1_in = radius - width;
            float r1_out = radius + width;

            // Upper lensing arc
            consumer.addVertex(matrix, x1 * r1_in, y1 * r1_in, 0.0f).setColor(180, 80, 255, 140).setUv(0f, 0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0f, 0f, 1f);
            consumer.addVertex(matrix, x2 * r1_in, y2 * r1_in, 0.0f).setColor(180, 80, 255, 140).setUv(1f, 0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0f, 0f, 1f);
            consumer.addVertex(matrix, x2 * r1_out, y2 * r1_out, 0.0f).setColor(100, 20, 180, 0).setUv(1f, 1f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0f, 0f, 1f);
            consumer.addVertex(matrix, x1 * r1_out, y1 * r1_out, 0.0f).setColor(100, 20, 180, 0).setUv(0f, 1f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0f, 0f, 1f);

            // Lower lensing arc (mirrored)
            consumer.addVertex(matrix, x1 * r1_in, -y1 * r1_in, 0.0f).setColor(180, 80, 255, 140).setUv(0f, 0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0f, 0f, 1f);
            // Negating y mirrors the upper arc across the X axis. The vertex order is unchanged,
            // so the mirrored quads wind the opposite way, while the normal stays +Z.
            consumer.addVertex(matrix, x2 * r1_in, -y2 * r1_in, 0.0f).setColor(180, 80, 255, 140).setUv(1f, 0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0f, 0f, 1f);
            consumer.addVertex(matrix, x2 * r1_out, -y2 * r1_out, 0.0f).setColor(100, 20, 180, 0).setUv(1f, 1f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0f, 0f, 1f);
            consumer.addVertex(matrix, x1 * r1_out, -y1 * r1_out, 0.0f).setColor(100, 20, 180, 0).setUv(0f, 1f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0f, 0f, 1f);
        }

        // Undoes both halo rotations before the core is drawn at the translated centre.
        poseStack.popPose();
    }

    private void renderBlackHoleCore(PoseStack poseStack, MultiBufferSource bufferSource, float radius) {
        poseStack.pushPose();

        // Render core void (solid pitch black event horizon boundary)
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.endPortal());
        PoseStack.Pose pose = poseStack.last();
        Matrix4f matrix = pose.pose();

        // 16 latitude bands by 24 longitude slices give 384 quads (1536 vertices) per frame.
        int latSteps = 16;
        int lonSteps = 24;

        for (int i = 0; i < latSteps; i++) {
            // Latitude runs from -π/2 at i = 0 to +π/2 at the end of the last band. cos is 0 at
            // the poles, so the first and last bands close to a point, and their quads have two
            // coincident corners.
            float lat0 = (float) Math.PI * (-0.5f + (float) i / latSteps);
            float y0 = (float) Math.sin(lat0) * radius;
            float r_sub0 = (float) Math.cos(lat0) * radius;

            float lat1 = (float) Math.PI * (-0.5f + (float) (i + 1) / latSteps);
            float y1 = (float) Math.sin(lat1) * radius;
            float r_sub1 = (float) Math.cos(lat1) * radius;

            // Each quad joins ring i to ring i + 1 over one 15-degree slice. The normal passed is
            // the vertex position, which points outward and has length equal to the radius.
            for (int j = 0; j < lonSteps; j++) {
                float lon0 = (float) (Math.PI * 2.0) * j / lonSteps;
                // x0 and z0 lie on the unit circle and are scaled by each ring's radius r_sub, so
                // one cos/sin pair serves both rings of the band.
                float x0 = (float) Math.cos(lon0);
                float z0 = (float) Math.sin(lon0);

                float lon1 = (float) (Math.PI * 2.0) * (j + 1) / lonSteps;
                float x1 = (float) Math.cos(lon1);
                float z1 = (float) Math.sin(lon1);

                // Core Vertices
                // Vertex 1
                consumer.addVertex(matrix, x0 * r_sub0, y0, z0 * r_sub0)
                        .setColor(0, 0, 0, 255)
                        .setUv(0.0f, 0.0f)
                        .setOverlay(OverlayTexture.NO_OVERLAY)
                        .setLight(0)
                        .setNormal(pose, x0 * r_sub0, y0, z0 * r_sub0);

                // Vertex 2
                consumer.addVertex(matrix, x1 * r_sub0, y0, z1 * r_sub0)
                        .setColor(0, 0, 0, 255)
                        .setUv(1.0f, 0.0f)
                        .setOverlay(OverlayTexture.NO_OVERLAY)
                        .setLight(0)
                        .setNormal(pose, x1 * r_sub0, y0, z1 * r_sub0);

                // Vertex 3
                consumer.addVertex(matrix, x1 * r_sub1, y1, z1 * r_sub1)
                        .setColor(0, 0, 0, 255)
                        .setUv(1.0f, 1.0f)
                        .setOverlay(OverlayTexture.NO_OVERLAY)
                        .setLight(0)
                        .setNormal(pose, x1 * r_sub1, y1, z1 * r_sub1);

                // Vertex 4
                consumer.addVertex(matrix, x0 * r_sub1, y1, z0 * r_sub1)
                        .setColor(0, 0, 0, 255)
                        .setUv(0.0f, 1.0f)
                        .setOverlay(OverlayTexture.NO_OVERLAY)
                        .setLight(0)
                        .setNormal(pose, x0 * r_sub1, y1, z0 * r_sub1);
            }
        }

        // Matches the push at the start of this method; no transforms were applied in between.
        poseStack.popPose();
    }

    @Override
    public boolean shouldRenderOffScreen(BlackHoleControllerBlockEntity blockEntity) {
        // A formed structure keeps drawing when the block itself is outside the view. This matters
        // because the effect reaches several blocks past it.
        return blockEntity.isFormed();
    }

    @Override
    public AABB getRenderBoundingBox(BlackHoleControllerBlockEntity blockEntity) {
        // This box reaches 4 blocks out in X and Z (to 5 on the positive side) and from 2 below to
        // 8 above. The furthest drawn points are in reach: the beams run from -2.5 to 3.5
        // block-local, the top beam ends at 6.0, the core top is at most 3.5 + 1.95 = 5.45, and
        // the halo's outer edge is at most about 3.0 from the centre.
        BlockPos pos = blockEntity.getBlockPos();
        // Covers the whole structure including the beams and the disk
        return new AABB(
                pos.getX() - 4.0, pos.getY() - 2.0, pos.getZ() - 4.0,
                pos.getX() + 5.0, pos.getY() + 8.0, pos.getZ() + 5.0
        );
    }

    /**
     * Fixed at 128 blocks whatever the block entity's state, so the large effect stays visible
     * from further away.
     */
    public int getViewDistance() {
        return 128;
    }
}
