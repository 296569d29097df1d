// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Items are not drawn; a placed item model gives one flat quad, so a frame's vertex count shows it. */
public class ItemRenderer {
    public void renderStatic(ItemStack stack, ItemDisplayContext displayContext, int packedLight, int packedOverlay,
            PoseStack poseStack, MultiBufferSource buffer, Level level, int seed) {
        if (stack.isEmpty()) return;
        VertexConsumer quad = buffer.getBuffer(RenderType.translucent());
        Matrix4f pose = poseStack.last().pose();
        quad.addVertex(pose, 0.0F, 0.0F, 0.0F);
        quad.addVertex(pose, 1.0F, 0.0F, 0.0F);
        quad.addVertex(pose, 1.0F, 1.0F, 0.0F);
        quad.addVertex(pose, 0.0F, 1.0F, 0.0F);
    }

    public void renderStatic(LivingEntity entity, ItemStack stack, ItemDisplayContext displayContext, boolean leftHand,
            PoseStack poseStack, MultiBufferSource buffer, Level level, int packedLight, int packedOverlay, int seed) {
        renderStatic(stack, displayContext, packedLight, packedOverlay, poseStack, buffer, level, seed);
    }
}
