/*
 * Draws a forcefield block entity as four layers: a base model sitting on the block, a translucent
 * textured sphere with a travelling shimmer, a two-column beam up its axis, and an expanding ring
 * with a spark at each recorded impact. render builds a smooth time value from game time plus
 * partial tick and a floor-clamped light value, then draws the model. It then draws either a
 * preview sphere, when a preview radius exists and the animation is at most 0.05, or the animated
 * dome with its beam, and it always draws impacts last. Sphere geometry reads sin/cos and
 * cap-blend tables filled once in the static initializer. Preview radius and impacts come from
 * ForcefieldVisuals keyed by block position, and the render bounding box is sized from the larger
 * of the stored and preview radius.
 */
package com.dralaro.client.renderer;

import com.dralaro.blockentity.SuperForcefieldBlockEntity;
import com.dralaro.client.ForcefieldVisuals;
import com.dralaro.client.model.SuperForcefieldMeshModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class SuperForcefieldRenderer implements BlockEntityRenderer<SuperForcefieldBlockEntity> {
    /**
     * Used only for the dome shell; the beam and the impact effects both use BEAM_TEXTURE.
     */
    public static final ResourceLocation FORCEFIELD_TEXTURE = ResourceLocation.fromNamespaceAndPath("epoch", "textures/misc/forcefield.png");
    public static final ResourceLocation BEAM_TEXTURE = ResourceLocation.withDefaultNamespace("textures/entity/beacon_beam.png");

    // Sphere subdivision with sin/cos precomputed per latitude and longitude step.
    private static final int LATITUDE_SEGMENTS = 24;
    private static final int LONGITUDE_SEGMENTS = 48;
    /**
     * Each table has SEGMENTS + 1 entries so the last band can read index lat + 1 or lon + 1; the
     * final longitude entry repeats the first angle (0 and 2π), which closes the sphere's seam.
     */
    private static final double[] LAT_SIN = new double[LATITUDE_SEGMENTS + 1];
    private static final double[] LAT_COS = new double[LATITUDE_SEGMENTS + 1];
    private static final double[] LON_SIN = new double[LONGITUDE_SEGMENTS + 1];
    private static final double[] LON_COS = new double[LONGITUDE_SEGMENTS + 1];
    // Smoothstep weight per latitude: 0 keeps the spherical UV mapping, 1 switches to the
    // planar xz mapping near the poles; both mappings are drawn alpha-weighted in between.
    private static final float[] CAP_BLEND = new float[LATITUDE_SEGMENTS + 1];

    static {
        for (int lat = 0; lat <= LATITUDE_SEGMENTS; lat++) {
            // phi runs from -π/2 at lat 0 (bottom pole, sin = -1) through 0 at lat 12 (equator) to
            // +π/2 at lat 24 (top pole).
            double phi = Math.PI * (-0.5 + (double) lat / LATITUDE_SEGMENTS);
            LAT_SIN[lat] = Math.sin(phi);
            LAT_COS[lat] = Math.cos(phi);
            // t ramps from 0 at |sin phi| = 0.75 to 1 at 0.90. Lat 19 (52.5°, sin 0.793) gives t
            // 0.29 and a blend of 0.20, lat 20 (60°, sin 0.866) gives t 0.77 and a blend of 0.87,
            // and lat 21 and beyond clamp to 1, while lat 18 (sin 0.707) stays 0; the bottom pole
            // mirrors this.
            float t = Math.clamp((float) ((Math.abs(LAT_SIN[lat]) - 0.75) / 0.15), 0F, 1F);
            CAP_BLEND[lat] = t * t * (3F - 2F * t);
        }
        for (int lon = 0; lon <= LONGITUDE_SEGMENTS; lon++) {
            // theta covers one full turn, 0 to 2π, in 48 steps of 7.5°.
            double theta = 2.0 * Math.PI * lon / LONGITUDE_SEGMENTS;
            LON_SIN[lon] = Math.sin(theta);
            LON_COS[lon] = Math.cos(theta);
        }
    }

    /**
     * One model instance is shared by every block entity this renderer draws, so setupAnimation
     * must run right before each render call to load that block entity's pose.
     */
    private final SuperForcefieldMeshModel model = new SuperForcefieldMeshModel();

    public SuperForcefieldRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(SuperForcefieldBlockEntity be, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Game ticks plus the partial tick give a continuous time that drives the pulse, shimmer,
        // scrolling UVs and beam width; it falls back to just the partial tick when there is no
        // level.
        float gameTime = (be.getLevel() != null ? be.getLevel().getGameTime() : 0L) + partialTick;

        // Light from the block and the one above it, with a minimum block light of 5 so the model never goes fully dark.
        int effectiveLight = packedLight;
        // Example: block light 3 at the block and 7 above gives 7, while 2 and 2 gives 5 after the
        // floor; the incoming packedLight is kept only when the level is null.
        if (be.getLevel() != null) {
            int blockLight = Math.max(be.getLevel().getBrightness(LightLayer.BLOCK, be.getBlockPos().above()),
                    be.getLevel().getBrightness(LightLayer.BLOCK, be.getBlockPos()));
            int skyLight = Math.max(be.getLevel().getBrightness(LightLayer.SKY, be.getBlockPos().above()),
                    be.getLevel().getBrightness(LightLayer.SKY, be.getBlockPos()));
            blockLight = Math.max(blockLight, 5);
            effectiveLight = LightTexture.pack(blockLight, skyLight);
        }

        // The push/pop pair keeps the model's translation from leaking into the sphere and impact
        // drawing, which expect the block's corner as origin.
        poseStack.pushPose();
        // Keep base sitting on the block top face instead of floating.
        poseStack.translate(0.5, 0.0, 0.5);
        // Animation state must be set before render, since render draws whatever pose the shared
        // model currently holds.
        model.setupAnimation(be, partialTick);
        model.render(poseStack, bufferSource, effectiveLight, OverlayTexture.NO_OVERLAY);
        poseStack.popPose();

        // A value above 0 means a preview radius, in blocks, is registered for this position.
        int preview = ForcefieldVisuals.previewRadius(be.getBlockPos());
        float animProgress = be.getInterpolatedAnimProgress(partialTick);
        // The same 0.05 threshold splits this branch from the animated one below, so the preview
        // and the live dome are never both drawn in one frame.
        if (preview > 0 && animProgress <= 0.05F) {
            poseStack.pushPose();
            // The sphere is centred on the block's middle, not its top face like the model.
            poseStack.translate(0.5, 0.5, 0.5);
            renderTekForcefieldSphere(poseStack, bufferSource, preview, gameTime);
            poseStack.popPose();
        }

        // With a preview of 0, a stored radius of 20 and progress 0.5, the dome is drawn at radius
        // 10; with any preview above 0 it is drawn at the preview radius instead.
        if (animProgress > 0.05F) {
            // A preview radius takes priority over the animated radius.
            float radius = preview > 0 ? preview : be.getRadius() * animProgress;
            poseStack.pushPose();
            // The beam and the dome share this block-centre origin, so the beam starts at the
            // dome's centre.
            poseStack.translate(0.5, 0.5, 0.5);
            // A single axial beam up the middle of the dome.
            renderCenterBeam(poseStack, bufferSource, radius, gameTime);
            // The translucent dome itself.
            renderTekForcefieldSphere(poseStack, bufferSource, radius, gameTime);
            poseStack.popPose();
        }

        // Impacts are drawn whatever the animation state, with the pose stack back at the block's
        // corner.
        renderImpacts(be, partialTick, poseStack, bufferSource);
    }

    /**
     * Each impact becomes 32 wedges that form a shrinking spark disc and 32 band quads that form
     * an expanding ring, all lying in the plane tangent to the dome at the hit point.
     */
    private void renderImpacts(SuperForcefieldBlockEntity be, float partial, PoseStack stack, MultiBufferSource buffers) {
        // Impact age needs the level's game time, so nothing is drawn without a level.
        if (be.getLevel() == null) return;
        Vec3 center = Vec3.atCenterOf(be.getBlockPos());
        for (ForcefieldVisuals.Impact impact : ForcefieldVisuals.impacts(be.getBlockPos())) {
            // Age is in ticks since the impact. At age 6 the ring radius is 0.15 + 1.08 = 1.23 and
            // alpha is 0.5; alpha reaches 0 at age 12 and stays there.
            float age = (float) be.getLevel().getGameTime() + partial - impact.tick();
            float radius = 0.15F + age * 0.18F;
            float alpha = Math.max(0.0F, 1.0F - age / 12.0F);
            // The outward direction from the block centre to the hit point serves as the plane's
            // normal.
            Vec3 normal = impact.position().subtract(center).normalize();
            // The helper axis must not be nearly parallel to the normal, or the cross product
            // below would collapse; up is used unless |normal.y| is 0.9 or more, in which case x
            // is used.
            Vec3 axis = Math.abs(normal.y) < 0.9D ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
            // u and v form a perpendicular pair in the plane perpendicular to normal, so cos/sin
            // combinations of them trace circles in that plane.
            Vec3 u = normal.cross(axis).normalize();
            Vec3 v = normal.cross(u).normalize();
            // Positions are made relative to the block's lower corner because the pose stack
            // origin here is that corner, not the centre.
            Vec3 base = impact.position().subtract(Vec3.atLowerCornerOf(be.getBlockPos()));
            VertexConsumer consumer = buffers.getBuffer(RenderType.entityTranslucentEmissive(BEAM_TEXTURE));
            // 32 slices of π/16 each cover the full circle.
            for (int side = 0; side < 32; side++) {
                double a1 = Math.PI * side / 16.0;
                double a2 = Math.PI * (side + 1) / 16.0;
                // The spark radius shrinks with alpha, from 0.35 at age 0 to 0 at age 12.
                float core = 0.35F * alpha;
                // Tiny glowing hit spark at the intercept point.
                Vec3[] spark = {
                        base,
                        base.add(u.scale(Math.cos(a1) * core)).add(v.scale(Math.sin(a1) * core)),
                        base.add(u.scale(Math.cos(a2) * core)).add(v.scale(Math.sin(a2) * core)),
                        base
                };
                // Each spark slice is a quad whose first and last vertices are both the centre, so
                // it renders as a triangle wedge.
                for (int i = 0; i < spark.length; i++) {
                    Vec3 vert = spark[i];
                    consumer.addVertex(stack.last().pose(), (float) vert.x, (float) vert.y, (float) vert.z)
                            .setColor(0.90F, 1.0F, 1.0F, alpha)
                            .setUv(i < 2 ? 0F : 1F, i % 2)
                            .setOverlay(OverlayTexture.NO_OVERLAY)
                            .setLight(LightTexture.FULL_BRIGHT)
                            .setNormal(stack.last(), (float) normal.x, (float) normal.y, (float) normal.z);
                }
                // Expanding shell ring at the intercept point.
                Vec3[] quad = {
                        base.add(u.scale(Math.cos(a1) * radius)).add(v.scale(Math.sin(a1) * radius)),
                        base.add(u.scale(Math.cos(a2) * radius)).add(v.scale(Math.sin(a2) * radius)),
                        base.add(u.scale(Math.cos(a2) * (radius + 0.08D))).add(v.scale(Math.sin(a2) * (radius + 0.08D))),
                        base.add(u.scale(Math.cos(a1) * (radius + 0.08D))).add(v.scale(Math.sin(a1) * (radius + 0.08D)))
                };
                // Each ring slice spans from radius out to radius + 0.08, giving a band of
                // constant thickness as it expands.
                for (int i = 0; i < quad.length; i++) {
                    Vec3 vert = quad[i];
                    consumer.addVertex(stack.last().pose(), (float) vert.x, (float) vert.y, (float) vert.z)
                            .setColor(0.65F, 1.0F, 1.0F, alpha)
                            .setUv(i < 2 ? 0F : 1F, i % 2)
                            .setOverlay(OverlayTexture.NO_OVERLAY)
                            .setLight(LightTexture.FULL_BRIGHT)
                            .setNormal(stack.last(), (float) normal.x, (float) normal.y, (float) normal.z);
                }
            }
        }
    }

    /**
     * The beam half-width oscillates between 0.17 and 0.27 with a period of about 25 ticks (2π /
     * 0.25). The beam runs from the dome centre up to height radius, so its top meets the dome's
     * apex.
     */
    private void renderCenterBeam(PoseStack poseStack, MultiBufferSource bufferSource, float radius, float gameTime) {
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityTranslucentEmissive(BEAM_TEXTURE));
        PoseStack.Pose pose = poseStack.last();
        Matrix4f matrix = pose.pose();
        int light = LightTexture.FULL_BRIGHT;

        // Two nested columns: wider cyan shell + brighter core, as tall as the dome radius.
        float shellHalf = 0.22F + 0.05F * (float) Math.sin(gameTime * 0.25F);
        float h = radius;
        // The outer shell is cyan at alpha 120; the core below is 45% as wide, near white and at
        // alpha 230.
        renderBeamFaces(consumer, matrix, pose, shellHalf, h, 60, 210, 255, 120, light);
        renderBeamFaces(consumer, matrix, pose, shellHalf * 0.45F, h, 220, 250, 255, 230, light);
    }

    // Two crossed diagonal quads, each emitted from both sides.
    private void renderBeamFaces(VertexConsumer consumer, Matrix4f matrix, PoseStack.Pose pose,
                                 float half, float h, int r, int g, int b, int a, int light) {
        // The first quad runs along the (-half, -half) to (half, half) diagonal.
        consumer.addVertex(matrix, -half, 0, -half).setColor(r, g, b, a).setUv(0, 0).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0, 1, 0);
        consumer.addVertex(matrix, -half, h, -half).setColor(r, g, b, a).setUv(0, 1).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0, 1, 0);
        consumer.addVertex(matrix, half, h, half).setColor(r, g, b, a).setUv(1, 1).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0, 1, 0);
        consumer.addVertex(matrix, half, 0, half).setColor(r, g, b, a).setUv(1, 0).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0, 1, 0);

        // The second quad runs along the other diagonal, crossing the first at the axis.
        consumer.addVertex(matrix, -half, 0, half).setColor(r, g, b, a).setUv(0, 0).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0, 1, 0);
        consumer.addVertex(matrix, -half, h, half).setColor(r, g, b, a).setUv(0, 1).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0, 1, 0);
        consumer.addVertex(matrix, half, h, -half).setColor(r, g, b, a).setUv(1, 1).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0, 1, 0);
        consumer.addVertex(matrix, half, 0, -half).setColor(r, g, b, a).setUv(1, 0).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0, 1, 0);

        // The first quad again with its vertex order reversed, so it still shows from the other
        // side when back faces are culled.
        consumer.addVertex(matrix, half, 0, half).setColor(r, g, b, a).setUv(1, 0).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0, 1, 0);
        consumer.addVertex(matrix, half, h, half).setColor(r, g, b, a).setUv(1, 1).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0, 1, 0);
        consumer.addVertex(matrix, -half, h, -half).setColor(r, g, b, a).setUv(0, 1).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0, 1, 0);
        consumer.addVertex(matrix, -half, 0, -half).setColor(r, g, b, a).setUv(0, 0).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0, 1, 0);

        // The second quad with reversed winding, for the same reason.
        consumer.addVertex(matrix, half, 0, -half).setColor(r, g, b, a).setUv(1, 0).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0, 1, 0);
        consumer.addVertex(matrix, half, h, -half).setColor(r, g, b, a).setUv(1, 1).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0, 1, 0);
        consumer.addVertex(matrix, -half, h, half).setColor(r, g, b, a).setUv(0, 1).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0, 1, 0);
        consumer.addVertex(matrix, -half, 0, half).setColor(r, g, b, a).setUv(0, 0).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0, 1, 0);
    }

    /**
     * The shell is built band by band: colours are set per latitude row, then each longitude cell
     * gets four vertices and is emitted for up to two UV mappings, each time as a front quad and a
     * reversed back quad.
     */
    private void renderTekForcefieldSphere(PoseStack poseStack, MultiBufferSource bufferSource, float radius, float gameTime) {
        // Dome body uses a tinted textured translucent shell.
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityTranslucentEmissive(FORCEFIELD_TEXTURE));
        PoseStack.Pose pose = poseStack.last();
        Matrix4f matrix = pose.pose();
        int light = LightTexture.FULL_BRIGHT;

        // The radius swells by ±0.8% with a period of about 42 ticks (2π / 0.15).
        float pulse = 1.0F + 0.008F * (float) Math.sin(gameTime * 0.15F);
        float r = radius * pulse;

        // The texture drifts slowly in both directions over time.
        float uOffset = gameTime * 0.008F;
        float vOffset = gameTime * 0.005F;
        // Texture repeats scale with the radius so the pattern density stays roughly constant.
        int uRepeats = Math.max(2, Math.round(radius * 0.4F) * 2);
        int vRepeats = Math.max(1, Math.round(radius * 0.25F));

        // Base colour of the shell before the shimmer brightens it.
        int cr = 75;
        int cg = 210;
        int cb = 255;
        int ca = 95;

        // Each quad is emitted twice: once with outward normals and once reversed with inward normals.
        for (int lat = 0; lat < LATITUDE_SEGMENTS; lat++) {
            double y0 = LAT_SIN[lat];
            double ring0 = LAT_COS[lat];
            double y1 = LAT_SIN[lat + 1];
            double ring1 = LAT_COS[lat + 1];

            // The wave uses the same latitude angle as the tables times 3.5, minus time, so bright
            // bands sweep from pole to pole.
            float breathe0 = (float) Math.sin(Math.PI * (-0.5 + (double) lat / LATITUDE_SEGMENTS) * 3.5 - gameTime * 0.12F);
            float breathe1 = (float) Math.sin(Math.PI * (-0.5 + (double) (lat + 1) / LATITUDE_SEGMENTS) * 3.5 - gameTime * 0.12F);
            // Only the positive half of the wave brightens. At full shimmer the colour becomes r
            // 200, g 255, alpha 165, capped at 255.
            float shimmer0 = Math.max(0.0F, breathe0);
            float shimmer1 = Math.max(0.0F, breathe1);
            int vr0 = Math.min(255, (int) (cr + 125.0F * shimmer0));
            int vg0 = Math.min(255, (int) (cg + 45.0F * shimmer0));
            int vb0 = cb;
            int va0 = Math.min(255, (int) (ca + 70.0F * shimmer0));
            int vr1 = Math.min(255, (int) (cr + 125.0F * shimmer1));
            int vg1 = Math.min(255, (int) (cg + 45.0F * shimmer1));
            int vb1 = cb;
            int va1 = Math.min(255, (int) (ca + 70.0F * shimmer1));

            for (int lon = 0; lon < LONGITUDE_SEGMENTS; lon++) {
                double x0 = LON_COS[lon];
                double z0 = LON_SIN[lon];
                double x1 = LON_COS[lon + 1];
                double z1 = LON_SIN[lon + 1];

                // Vertex order is v0 (lon, lat), v1 (lon+1, lat), v2 (lon+1, lat+1), v3 (lon, lat+1).
                float vx0 = (float) (x0 * ring0 * r);
                float vy0 = (float) (y0 * r);
                float vz0 = (float) (z0 * ring0 * r);
                float vx1 = (float) (x1 * ring0 * r);
                float vy1 = (float) (y0 * r);
                float vz1 = (float) (z1 * ring0 * r);
                float vx2 = (float) (x1 * ring1 * r);
                float vy2 = (float) (y1 * r);
                float vz2 = (float) (z1 * ring1 * r);
                float vx3 = (float) (x0 * ring1 * r);
                float vy3 = (float) (y1 * r);
                float vz3 = (float) (z0 * ring1 * r);

                // Spherical mapping: u spans 0 to uRepeats around the sphere and v spans 0 to
                // vRepeats from pole to pole, both shifted by the scroll offsets.
                float u0 = lon / (float) LONGITUDE_SEGMENTS * uRepeats + uOffset;
                float u1 = (lon + 1) / (float) LONGITUDE_SEGMENTS * uRepeats + uOffset;
                float v0 = lat / (float) LATITUDE_SEGMENTS * vRepeats + vOffset;
                float v1 = (lat + 1) / (float) LATITUDE_SEGMENTS * vRepeats + vOffset;

                // Per-band mapping blend at the caps (see CAP_BLEND).
                for (int map = 0; map < 2; map++) {
                    // Pass 0 is the spherical mapping weighted by 1 - blend and pass 1 the planar
                    // mapping weighted by blend, so the two alphas always add up to the unblended
                    // alpha.
                    float alpha0 = map == 0 ? 1F - CAP_BLEND[lat] : CAP_BLEND[lat];
                    float alpha1 = map == 0 ? 1F - CAP_BLEND[lat + 1] : CAP_BLEND[lat + 1];
                    // A pass with zero weight at both edges is skipped, so bands near the equator
                    // emit only the spherical pass and bands at the caps only the planar one.
                    if (alpha0 == 0F && alpha1 == 0F) continue;
                    float u0t = u0;
                    float u1t = u1;
                    float u2t = u1;
                    float u3t = u0;
                    float v0t = v0;
                    float v1t = v0;
                    float v2t = v1;
                    float v3t = v1;
                    if (map == 1) {
                        // Planar projection of the vertex positions onto the xz plane.
                        float density = uRepeats / ((float) (2.0 * Math.PI) * r);
                        u0t = vx0 * density + uOffset; v0t = vz0 * density + vOffset;
                        u1t = vx1 * density + uOffset; v1t = vz1 * density + vOffset;
                        u2t = vx2 * density + uOffset; v2t = vz2 * density + vOffset;
                        u3t = vx3 * density + uOffset; v3t = vz3 * density + vOffset;
                    }
                    // The lat-edge vertices take row 0's alpha and the lat+1 edge takes row 1's,
                    // so the shimmer is interpolated across the band.
                    int a0 = Math.round(va0 * alpha0);
                    int a1 = Math.round(va1 * alpha1);
                    // Front face in v0, v1, v2, v3 order with outward unit normals, since each
                    // vertex divided by r is a point on the unit sphere.
                    consumer.addVertex(matrix, vx0, vy0, vz0).setColor(vr0, vg0, vb0, a0).setUv(u0t, v0t).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, vx0 / r, vy0 / r, vz0 / r);
                    consumer.addVertex(matrix, vx1, vy1, vz1).setColor(vr0, vg0, vb0, a0).setUv(u1t, v1t).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, vx1 / r, vy1 / r, vz1 / r);
                    consumer.addVertex(matrix, vx2, vy2, vz2).setColor(vr1, vg1, vb1, a1).setUv(u2t, v2t).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, vx2 / r, vy2 / r, vz2 / r);

                    consumer.addVertex(matrix, vx3, vy3, vz3).setColor(vr1, vg1, vb1, a1).setUv(u3t, v3t).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, vx3 / r, vy3 / r, vz3 / r);
                    // The same four vertices in reverse order with negated normals, so the shell
                    // is also visible from inside the dome.
                    consumer.addVertex(matrix, vx3, vy3, vz3).setColor(vr1, vg1, vb1, a1).setUv(u3t, v3t).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, -vx3 / r, -vy3 / r, -vz3 / r);
                    consumer.addVertex(matrix, vx2, vy2, vz2).setColor(vr1, vg1, vb1, a1).setUv(u2t, v2t).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, -vx2 / r, -vy2 / r, -vz2 / r);
                    consumer.addVertex(matrix, vx1, vy1, vz1).setColor(vr0, vg0, vb0, a0).setUv(u1t, v1t).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, -vx1 / r, -vy1 / r, -vz1 / r);
                    consumer.addVertex(matrix, vx0, vy0, vz0).setColor(vr0, vg0, vb0, a0).setUv(u0t, v0t).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, -vx0 / r, -vy0 / r, -vz0 / r);
                }
            }
        }
    }

    @Override
    public boolean shouldRenderOffScreen(SuperForcefieldBlockEntity be) {
        // Every forcefield is marked to render off screen, since the dome reaches far beyond its
        // own block.
        return true;
    }

    @Override
    public AABB getRenderBoundingBox(SuperForcefieldBlockEntity be) {
        BlockPos pos = be.getBlockPos();
        // With no active field and no preview, the box covers only the block and 1.5 blocks above
        // it, enough for the base model.
        if (!be.isForcefieldActive() && ForcefieldVisuals.previewRadius(pos) <= 0) {
            return new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 2.5D, pos.getZ() + 1);
        }
        // The 4-block margin covers the pulse and the impact rings past the radius; a radius of 20
        // gives a box from pos - 24 to pos + 25 on each axis.
        double r = Math.max(be.getRadius(), ForcefieldVisuals.previewRadius(pos)) + 4.0D;
        return new AABB(pos.getX() - r, pos.getY() - r, pos.getZ() - r, pos.getX() + r + 1.0D, pos.getY() + r + 1.0D, pos.getZ() + r + 1.0D);
    }

    public int getViewDistance() {
        // Returns 128 blocks as the distance used for this renderer's view range.
        return 128;
    }
}
