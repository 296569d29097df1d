/*
 * Draws a beam entity as full-bright translucent geometry built in a local frame whose +Z axis
 * points along the beam. render moves the origin to a muzzle point beside a player owner's eye,
 * rotates +Z onto the beam direction, then draws in one of two modes. In phase 0 it draws a small
 * pulsing core with two counter-spinning rings. In any other phase it draws layered tapered tubes,
 * three helix strands and end rings, each faded by the beam's strength. tube, ring and helix all
 * break their shapes into quads, and quad passes each corner to vertex.
 */
package com.dralaro.client.renderer;

import com.dralaro.entity.EnderBeamEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class EnderBeamRenderer extends EntityRenderer<EnderBeamEntity> {
    private static final ResourceLocation WHITE = ResourceLocation.withDefaultNamespace("textures/misc/white.png");
    /**
     * Shared by getTextureLocation and the scrolling core tube in the firing phase.
     */
    private static final ResourceLocation ENERGY = ResourceLocation.withDefaultNamespace("textures/entity/beacon_beam.png");

    public EnderBeamRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(EnderBeamEntity entity) {
        return ENERGY;
    }

    @Override
    public boolean shouldRender(EnderBeamEntity beam, Frustum frustum, double camX, double camY, double camZ) {
        // Visibility is tested against the beam's own bounds, so the beam can still be drawn while
        // the entity's position is off screen.
        return beam.shouldRenderAtSqrDistance(beam.distanceToSqr(camX, camY, camZ))
                && frustum.isVisible(beam.getBeamBounds());
    }

    @Override
    public void render(EnderBeamEntity beam, float yaw, float delta, PoseStack pose, MultiBufferSource buffers, int light) {
        float age = beam.tickCount + delta;
        float strength = beam.getStrength();
        Vec3 dir = beam.getEndOffset();
        // An end offset that is near zero has no direction to normalize, so the owner's look
        // vector is used instead, or +Z if there is no player owner.
        Vec3 visualDir = dir.lengthSqr() > 1.0E-6 ? dir.normalize()
                : beam.getOwner() instanceof Player owner ? owner.getLookAngle() : new Vec3(0, 0, 1);
        pose.pushPose();
        if (beam.getOwner() instanceof Player owner) {
            // A horizontal vector at right angles to the beam, used to push the muzzle toward the
            // owner's right side.
            Vec3 right = new Vec3(-visualDir.z, 0, visualDir.x).normalize();
            // The muzzle sits 0.35 below the eye and 0.28 to the right, then 1.3 forward in phase
            // 0 or 0.45 forward otherwise.
            Vec3 muzzle = owner.getEyePosition(delta).add(0, -0.35, 0).add(right.scale(0.28))
                    .add(visualDir.scale(beam.getPhase() == 0 ? 1.3 : 0.45));
            // The pose origin sits at the entity's interpolated position, so subtracting that same
            // position turns the muzzle into a local offset.
            Vec3 renderedPosition = new Vec3(Mth.lerp(delta, beam.xOld, beam.getX()),
                    Mth.lerp(delta, beam.yOld, beam.getY()), Mth.lerp(delta, beam.zOld, beam.getZ()));
            Vec3 hand = muzzle.subtract(renderedPosition);
            pose.translate(hand.x, hand.y, hand.z);
            // Once the start has moved to the muzzle, the beam is re-aimed at the fixed end point
            // position + dir, and dir becomes the muzzle-to-end vector, so the far end stays where
            // the entity put it.
            if (beam.getPhase() != 0 && dir.lengthSqr() > 1.0E-6) {
                visualDir = beam.position().add(dir).subtract(muzzle).normalize();
            }
            if (beam.getPhase() != 0) {
                dir = beam.position().add(dir).subtract(muzzle);
            }
        }
        // Yaw about Y and then pitch about X turn local +Z onto visualDir; for example, (1, 0, 0)
        // gives a yaw of π/2 and a pitch of 0.
        float yawAngle = (float) Math.atan2(visualDir.x, visualDir.z);
        float pitch = (float) -Math.atan2(visualDir.y, visualDir.horizontalDistance());
        pose.mulPose(Axis.YP.rotation(yawAngle));
        pose.mulPose(Axis.XP.rotation(pitch));
        VertexConsumer white = buffers.getBuffer(RenderType.entityTranslucentEmissive(WHITE));
        // Charge-up look with no length: for example, strength 0.5 gives a core radius of 0.17
        // that runs from z -0.17 to 0.17, with rings of radius 0.238 and 0.323.
        if (beam.getPhase() == 0) {
            float radius = 0.07F + 0.20F * strength;
            tube(pose, white, -radius, radius, radius, 0xaabb77ff, age);
            ring(pose, white, 0.0F, radius * 1.4F, 0.025F, 0x99cf8cff, age * 0.1F);
            ring(pose, white, 0.0F, radius * 1.9F, 0.014F, 0x66b147ff, -age * 0.07F);
            pose.popPose();
            return;
        }
        // A beam shorter than 0.03 or with strength at or below 0.001 draws nothing but still pops
        // the pose it pushed.
        if (dir.length() <= 0.03 || strength <= 0.001) {
            pose.popPose();
            return;
        }
        float length = (float) dir.length();
        // When the owner is the camera in first person, the layered tubes and helices start at 1.2
        // instead of 0.2, which keeps them away from the view.
        boolean localFirstPerson = beam.getOwner() == Minecraft.getInstance().getCameraEntity()
                && Minecraft.getInstance().options.getCameraType().isFirstPerson();
        // The radius factor pulses between 0.92 and 1.0 as age advances.
        float radius = 0.96F + 0.04F * Mth.sin(age * 0.65F);
        float near = Math.min(length, localFirstPerson ? 1.2F : 0.2F);
        // Tubes go from widest and faintest to narrowest, and only the middle tube uses the
        // scrolling energy texture.
        tube(pose, white, near, length, 0.90F * radius, alpha(0x168c39ff, strength), age);
        tube(pose, white, near, length, 0.64F * radius, alpha(0x36a84cff, strength), age);
        tube(pose, buffers.getBuffer(RenderType.entityTranslucentEmissive(ENERGY)),
                Math.min(length, 0.15F), length, 0.32F * radius, alpha(0x88cf75ff, strength), age);
        white = buffers.getBuffer(RenderType.entityTranslucentEmissive(WHITE));
        tube(pose, white, 0.0F, length, 0.12F, alpha(0xfffbefff, strength), age);
        for (int strand = 0; strand < 3; strand++) {
            // Strands are offset by 2.094 rad, about a third of a turn, so the three spread evenly
            // around the beam.
            helix(pose, white, near, length, 0.44F, age * 0.16F + strand * 2.094F, alpha(0xaaedaaff, strength));
        }
        ring(pose, white, Math.min(length, 0.45F), 0.24F, 0.035F, alpha(0xccf0beff, strength), age * 0.12F);
        // The end rings are drawn only for lengths under 23.98, each pulled back slightly from the
        // tip but never below 0.
        if (length < 23.98F) {
            ring(pose, white, Math.max(0.0F, length - 0.035F), 0.67F, 0.045F, alpha(0xaad587ff, strength), age * 0.14F);
            ring(pose, white, Math.max(0.0F, length - 0.055F), 0.34F, 0.10F, alpha(0xccf6deff, strength), -age * 0.20F);
        }
        pose.popPose();
    }

    private static int alpha(int rgba, float factor) {
        // Keeps the low 24 colour bits and scales only the top byte; for example, 0x88cf75ff at
        // strength 0.5 gets 0x44 as its top byte.
        return (rgba & 0x00ffffff) | ((int) ((rgba >>> 24) * factor) << 24);
    }

    private static void tube(PoseStack pose, VertexConsumer v, float z0, float z1, float radius, int color, float age) {
        // Empty or reversed ranges draw nothing, which also ends the recursion below.
        if (z1 <= z0) return;
        // A span that crosses 1.4 is split there, so the tapered start is its own segment and the
        // rest keeps full radius at both ends.
        if (z0 < 1.4F && z1 > 1.4F) {
            tube(pose, v, z0, 1.4F, radius, color, age);
            tube(pose, v, 1.4F, z1, radius, color, age);
            return;
        }
        int sides = 12;
        for (int i = 0; i < sides; i++) {
            float a0 = i * ((float) Math.PI * 2.0F) / sides;
            float a1 = (i + 1) * ((float) Math.PI * 2.0F) / sides;
            float x0 = Mth.cos(a0) * radius, y0 = Mth.sin(a0) * radius;
            float x1 = Mth.cos(a1) * radius, y1 = Mth.sin(a1) * radius;
            // The radius scale is 0.16 + z/1.4, clamped to [0.16, 1]. At z 0 it is 0.16, at 0.7 it
            // is 0.66, and from about 1.18 on it is 1. Negative z, as in phase 0, stays at 0.16.
            float near = Math.max(0.16F, Math.min(1.0F, 0.16F + z0 / 1.4F));
            float far = Math.max(0.16F, Math.min(1.0F, 0.16F + z1 / 1.4F));
            // The v coordinate starts at age × 0.035 and spans half the segment length, which
            // makes the texture scroll and keeps it at a steady scale.
            quad(pose, v, x0 * near, y0 * near, z0, x1 * near, y1 * near, z0, x1 * far, y1 * far, z1, x0 * far, y0 * far, z1,
                    color, age * 0.035F, (z1 - z0) * 0.5F);
        }
    }

    private static void ring(PoseStack pose, VertexConsumer v, float z, float radius, float width, int color, float spin) {
        // A flat band of 32 quads in the plane z, running from radius − width out to radius and
        // turned by spin radians.
        int sides = 32;
        for (int i = 0; i < sides; i++) {
            float a = i * ((float) Math.PI * 2.0F) / sides + spin;
            float b = (i + 1) * ((float) Math.PI * 2.0F) / sides + spin;
            quad(pose, v, Mth.cos(a) * (radius - width), Mth.sin(a) * (radius - width), z, Mth.cos(a) * radius, Mth.sin(a) * radius, z,
                    Mth.cos(b) * radius, Mth.sin(b) * radius, z, Mth.cos(b) * (radius - width), Mth.sin(b) * (radius - width), z,
                    color, 0.0F, 1.0F);
        }
    }

    private static void helix(PoseStack pose, VertexConsumer v, float z0, float z1, float radius, float phase, int color) {
        // Walks z in steps of 0.45 and clamps the last step to z1, so each quad is one slanted
        // piece of a ribbon 0.036 wide that turns 1.1 rad per unit of z.
        for (float z = z0; z < z1; z += 0.45F) {
            float zz = Math.min(z1, z + 0.45F);
            float a = z * 1.1F + phase, b = zz * 1.1F + phase;
            float width = 0.018F;
            quad(pose, v, Mth.cos(a) * (radius - width), Mth.sin(a) * (radius - width), z, Mth.cos(a) * (radius + width),
                    Mth.sin(a) * (radius + width), z, Mth.cos(b) * (radius + width), Mth.sin(b) * (radius + width), zz,
                    Mth.cos(b) * (radius - width), Mth.sin(b) * (radius - width), zz, color, 0.0F, 1.0F);
        }
    }

    private static void quad(PoseStack pose, VertexConsumer v, float ax, float ay, float az, float bx, float by, float bz,
            float cx, float cy, float cz, float dx, float dy, float dz, int color, float vStart, float length) {
        // The four corners go in order round the quad: u runs from 0 to 1 across, and v from
        // vStart to vStart + length along it.
        vertex(pose, v, ax, ay, az, color, 0.0F, vStart);
        vertex(pose, v, bx, by, bz, color, 1.0F, vStart);
        vertex(pose, v, cx, cy, cz, color, 1.0F, vStart + length);
        vertex(pose, v, dx, dy, dz, color, 0.0F, vStart + length);
    }

    /**
     * Full-bright packed light, so the beam ignores world lighting.
     */
    private static void vertex(PoseStack pose, VertexConsumer v, float x, float y, float z, int color, float u, float vv) {
        v.addVertex(pose.last().pose(), x, y, z).setColor(color).setUv(u, vv)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT).setNormal(pose.last(), 0, 1, 0);
    }
}
