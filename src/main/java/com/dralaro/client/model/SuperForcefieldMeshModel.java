/*
 * Renders a forcefield generator from a node-based mesh loaded from a JSON resource. The parsed
 * mesh lives in one static cache shared by all instances; reload fills or replaces it, and render
 * loads it lazily when empty and rebinds an instance whenever the cached object changes.
 * setupAnimation or setupAnimIdle stores the progress and cycle time that render passes to
 * samplePose for every node. Node transforms are then applied recursively from the root nodes in
 * two passes: opaque quads with the given light, then emissive quads at full brightness.
 */
package com.dralaro.client.model;

import com.dralaro.blockentity.SuperForcefieldBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Forcefield generator model rendered from a node mesh, with a per-node pose
 * sampled from the block entity's animation state.
 */
public final class SuperForcefieldMeshModel {
    /** Mesh resource read by {@link #reload}. */
    public static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath("epoch",
            "meshes/super_forcefield_generator.json");
    /**
     * Shared by every instance; volatile makes a mesh written by reload visible to threads that
     * later read it in render.
     */
    private static volatile ForcefieldMeshData cached;

    /**
     * The mesh this instance last bound, compared by identity with cached so that texture and pose
     * buffers are rebuilt only after a reload.
     */
    private ForcefieldMeshData data;
    private ResourceLocation texture;
    /**
     * Holds one 9-float pose per node, indexed like data.nodes: [0..2] is a translation added to
     * the node offset, [3..5] is X, Y, Z rotation in degrees, and [6..8] is scale.
     */
    private float[][] poses;
    /**
     * Workspace handed to samplePose for every node, reused rather than allocated per call.
     */
    private final float[] scratch = new float[9];
    private float progress;
    private double cycleSeconds;

    /**
     * Reads the mesh as UTF-8 and replaces the shared cache. A read failure becomes an
     * IllegalStateException, and cached keeps its previous value because it is assigned only on
     * success.
     */
    public static void reload(ResourceManager resources) {
        try (InputStreamReader reader = new InputStreamReader(
                resources.getResourceOrThrow(MODEL).open(), StandardCharsets.UTF_8)) {
            cached = ForcefieldMeshData.read(reader);
        } catch (IOException exception) {
            throw new IllegalStateException("Cannot load forcefield mesh " + MODEL, exception);
        }
    }

    /**
     * These values stay in place until the next setup call; render uses whichever were set last.
     */
    public void setupAnimation(SuperForcefieldBlockEntity blockEntity, float partialTick) {
        this.progress = blockEntity.getInterpolatedAnimProgress(partialTick);
        this.cycleSeconds = blockEntity.getClientActiveAnimationSeconds(partialTick);
    }

    public void setupAnimIdle() {
        progress = 0.0F;
        cycleSeconds = 0;
    }

    public void render(PoseStack stack, MultiBufferSource buffers, int light, int overlay) {
        ForcefieldMeshData current = cached;
        if (current == null) {
            reload(Minecraft.getInstance().getResourceManager());
            current = cached;
        }
        if (data != current) {
            // Rebind to newly loaded mesh data.
            data = current;
            texture = ResourceLocation.parse(data.texture);
            // Allocates fresh pose arrays sized to the new node count, so the sampling loop and
            // renderNode never index past the mesh.
            poses = new float[data.nodes.size()][9];
        }

        for (int i = 0; i < poses.length; i++) {
            data.samplePose(i, progress, cycleSeconds, poses[i], scratch);
        }

        stack.pushPose();
        // Mesh coordinates are in sixteenths of a block.
        stack.scale(1.0F / 16.0F, 1.0F / 16.0F, 1.0F / 16.0F);
        // The same texture is drawn twice: the cutout pass takes only non-emissive quads with the
        // supplied light, and the translucent emissive pass takes only emissive quads at full
        // brightness.
        renderPass(stack, buffers.getBuffer(RenderType.entityCutoutNoCull(texture)),
                light, overlay, false);
        renderPass(stack, buffers.getBuffer(RenderType.entityTranslucentEmissive(texture)),
                LightTexture.FULL_BRIGHT, overlay, true);
        stack.popPose();
    }

    private void renderPass(PoseStack stack, VertexConsumer consumer, int light, int overlay, boolean emissive) {
        for (int i = 0; i < data.nodes.size(); i++) {
            // A parent of -1 marks a root node; all other nodes are reached through renderNode's
            // recursion over children.
            if (data.nodes.get(i).parent() == -1) {
                renderNode(i, stack, consumer, light, overlay, emissive);
            }
        }
    }

    private void renderNode(int index, PoseStack stack, VertexConsumer consumer, int light,
            int overlay, boolean emissive) {
        ForcefieldMeshData.Node node = data.nodes.get(index);
        float[] pose = poses[index];
        // A part scaled to (near) zero is hidden together with all its children.
        if (max3(pose[6], pose[7], pose[8]) < 0.005F) {
            // Reached only when every scale axis is below 0.005; a single larger axis keeps the
            // node visible.
            return;
        }

        stack.pushPose();
        float[] offset = node.offset();
        // The pose translation is added to the node's rest offset before rotation and scale, so it
        // moves the pivot within the parent's space.
        stack.translate(offset[0] + pose[0], offset[1] + pose[1], offset[2] + pose[2]);
        // Rotations compose as Z * Y * X, so X is applied to the vertices first.
        stack.mulPose(Axis.ZP.rotationDegrees(pose[5]));
        stack.mulPose(Axis.YP.rotationDegrees(pose[4]));
        stack.mulPose(Axis.XP.rotationDegrees(pose[3]));
        // Scaling after rotation makes it act along the node's own axes, and children pushed
        // beneath this pose inherit it.
        stack.scale(pose[6], pose[7], pose[8]);
        PoseStack.Pose transform = stack.last();

        // Filtering by the pass flag means each quad is emitted in exactly one of the two passes.
        for (ForcefieldMeshData.Quad quad : node.quads()) {
            if (quad.emissive() != emissive) {
                continue;
            }
            float[] vertex = quad.vertices();
            float[] normal = quad.normal();
            for (int i = 0; i < 4; i++) {
                // Vertices are packed as x, y, z, u, v, so vertex i starts at i*5; for example,
                // the third vertex reads indices 10 to 14.
                int v = i * 5;
                consumer.addVertex(transform.pose(), vertex[v], vertex[v + 1], vertex[v + 2])
                        .setColor(0xFFFFFFFF)
                        .setUv(vertex[v + 3], vertex[v + 4])
                        .setOverlay(overlay)
                        .setLight(light)
                        .setNormal(transform, normal[0], normal[1], normal[2]);
            }
        }

        for (int child : node.children()) {
            renderNode(child, stack, consumer, light, overlay, emissive);
        }
        // Pops only after the children are drawn, so each child's transform builds on this node's.
        stack.popPose();
    }

    private static float max3(float a, float b, float c) {
        return Math.max(a, Math.max(b, c));
    }
}
