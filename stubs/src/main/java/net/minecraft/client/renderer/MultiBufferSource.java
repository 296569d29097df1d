// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    /** Hands out consumers that only count the vertices they are given. */
    class BufferSource implements MultiBufferSource {
        public int vertexCount;
        private final VertexConsumer counter = new Counter();

        // Stand-in constructor: there are no GPU buffers to pass in.
        public BufferSource() {
        }

        /**
         * All render types share this one counter, whereas Minecraft gives each type its own
         * buffer.
         */
        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return counter;
        }

        /**
         * Does nothing here and leaves vertexCount as it is; Minecraft draws the batched vertices.
         */
        public void endBatch() {
        }

        private final class Counter implements VertexConsumer {
            @Override
            public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
                vertexCount++;
                return this;
            }

            @Override
            public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                return this;
            }

            @Override
            public VertexConsumer setColor(float red, float green, float blue, float alpha) {
                return this;
            }

            @Override
            public VertexConsumer setColor(int argb) {
                return this;
            }

            @Override
            public VertexConsumer setUv(float u, float v) {
                return this;
            }

            @Override
            public VertexConsumer setOverlay(int overlay) {
                return this;
            }

            @Override
            public VertexConsumer setLight(int light) {
                return this;
            }

            @Override
            public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
                return this;
            }
        }
    }
}
