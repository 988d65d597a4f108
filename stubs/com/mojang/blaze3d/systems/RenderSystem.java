// Stand-in for Minecraft's RenderSystem.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();
    private static final GpuBuffer QUAD_VERTICES = new GpuBuffer();
    private static final AutoStorageIndexBuffer QUAD_INDICES = new AutoStorageIndexBuffer();

    private RenderSystem() {
    }

    public static GpuDevice getDevice() {
        return DEVICE;
    }

    public static AutoStorageIndexBuffer getSequentialBuffer(VertexFormat.Mode mode) {
        return QUAD_INDICES;
    }

    public static GpuBuffer getQuadVertexBuffer() {
        return QUAD_VERTICES;
    }

    public static final class AutoStorageIndexBuffer {
        private final GpuBuffer buffer = new GpuBuffer();

        /**
         * indexCount is ignored; Minecraft grows this buffer to fit and can switch the type to
         * INT.
         */
        public GpuBuffer getBuffer(int indexCount) {
            return buffer;
        }

        public VertexFormat.IndexType type() {
            return VertexFormat.IndexType.SHORT;
        }
    }
}
