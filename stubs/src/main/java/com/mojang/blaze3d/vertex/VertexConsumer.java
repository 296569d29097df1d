// Stand-in for Mojang Blaze3D (com.mojang.blaze3d): only the members this mod calls.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/**
 * All abstract here; Minecraft gives several overloads default bodies.
 */
public interface VertexConsumer {
    VertexConsumer addVertex(Matrix4f pose, float x, float y, float z);

    VertexConsumer setColor(int red, int green, int blue, int alpha);

    VertexConsumer setColor(float red, float green, float blue, float alpha);

    VertexConsumer setColor(int argb);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setOverlay(int overlay);

    VertexConsumer setLight(int light);

    VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z);
}
