// Stand-in for Minecraft 1.18.2 with Forge: hands out vertex consumers per render type; nothing is drawn, vertices are only counted.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType renderType);

    static BufferSource m_109898_(com.mojang.blaze3d.vertex.BufferBuilder builder) {
        return new BufferSource();
    }

    class BufferSource implements MultiBufferSource {
        private int vertices;
        private int requests;

        private RenderType lastType;

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            requests++;
            lastType = renderType;
            requested.add(renderType);
            return new CountingConsumer();
        }

        private final java.util.List<RenderType> requested = new java.util.ArrayList<>();

        /** Every render type asked for, in order. */
        public java.util.List<RenderType> requested() {
            return requested;
        }

        /** The render type last asked for. */
        public RenderType lastType() {
            return lastType;
        }

        /** Consumers handed out so far (one per model or quad batch drawn). */
        public int requests() {
            return requests;
        }

        public void m_109912_(RenderType renderType) {
        }

        public void m_109911_() {
        }

        /** Vertices ended on this source's consumers so far. */
        public int vertices() {
            return vertices;
        }

        private final class CountingConsumer implements VertexConsumer {
            @Override
            public VertexConsumer m_5483_(double x, double y, double z) {
                return this;
            }

            @Override
            public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
                return this;
            }

            @Override
            public VertexConsumer m_7421_(float u, float v) {
                return this;
            }

            @Override
            public VertexConsumer m_7122_(int u, int v) {
                return this;
            }

            @Override
            public VertexConsumer m_7120_(int u, int v) {
                return this;
            }

            @Override
            public VertexConsumer m_5601_(float x, float y, float z) {
                return this;
            }

            @Override
            public void m_5752_() {
                vertices++;
            }

            @Override
            public void m_142461_(int red, int green, int blue, int alpha) {
            }

            @Override
            public void m_141991_() {
            }
        }
    }
}
