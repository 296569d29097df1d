/*
 * Renders the missile entity as a square tube. The pose is turned by yaw and then by pitch so that
 * local +Z follows the current velocity. The tube's four side quads span 0.7 blocks along Z,
 * centred on the entity, and the pose is popped before the base renderer runs.
 */
package com.dralaro.client.renderer;

import com.dralaro.entity.SpaceMarineMissileEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/**
 * Draws a slim box aimed along the missile's velocity.
 */
public final class SpaceMarineMissileRenderer extends EntityRenderer<SpaceMarineMissileEntity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("epoch", "textures/entity/transformation/space_marine_missile.png");

    public SpaceMarineMissileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(SpaceMarineMissileEntity entity) {
        return TEXTURE;
    }

    @Override
    public void render(SpaceMarineMissileEntity entity, float yaw, float delta, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.pushPose();
        Vec3 velocity = entity.getDeltaMovement();
        // Turns local +Z onto the velocity, as the tail shard renderer does.
        pose.mulPose(Axis.YP.rotation((float) Math.atan2(velocity.x, velocity.z)));
        // Pitch is minus atan2 of vertical speed over horizontal speed, which tilts +Z upward when
        // the missile climbs. A velocity of (0, 1, 0) gives yaw 0 and pitch -90°, so the body
        // points straight up.
        pose.mulPose(Axis.XP.rotation((float) -Math.atan2(velocity.y, velocity.horizontalDistance())));
        VertexConsumer consumer = buffers.getBuffer(RenderType.entityCutoutNoCull(TEXTURE));
        float r = 0.08F;
        float l = 0.35F;
        // Four long sides of the body.
        for (int i = 0; i < 4; i++) {
            // Corners sit at 45°, 135°, 225° and 315°, so the cross-section is a square with
            // corners r = 0.08 from the axis and sides about 0.113 wide.
            double a0 = i * Math.PI / 2.0 + Math.PI / 4.0;
            double a1 = a0 + Math.PI / 2.0;
            float x0 = (float) Math.cos(a0) * r, y0 = (float) Math.sin(a0) * r;
            float x1 = (float) Math.cos(a1) * r, y1 = (float) Math.sin(a1) * r;
            // Each quad joins two neighbouring corners from z = -l to z = +l. The no-cull render
            // type shows both sides of each quad.
            vertex(pose, consumer, x0, y0, -l, light);
            vertex(pose, consumer, x1, y1, -l, light);
            vertex(pose, consumer, x1, y1, l, light);
            vertex(pose, consumer, x0, y0, l, light);
        }
        // Popped before super.render, so the base renderer draws without the missile's rotation.
        pose.popPose();
        super.render(entity, yaw, delta, pose, buffers, light);
    }

    private static void vertex(PoseStack pose, VertexConsumer consumer, float x, float y, float z, int light) {
        // The fixed UV of (0.5, 0.5) samples a single texel, so the look comes from that texel
        // times the opaque tint. Every face shares an up normal.
        consumer.addVertex(pose.last().pose(), x, y, z).setColor(0xffd0d8e0).setUv(0.5F, 0.5F)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose.last(), 0, 1, 0);
    }
}
