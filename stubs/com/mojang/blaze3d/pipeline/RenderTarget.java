// Stand-in for Minecraft's RenderTarget.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.textures.GpuTexture;

public class RenderTarget {
    public int width;
    public int height;
    private final GpuTexture colorTexture;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
        // Here the colour texture exists from construction; in Minecraft it is created when the
        // target's buffers are created.
        this.colorTexture = new GpuTexture(width, height);
    }

    public GpuTexture getColorTexture() {
        return colorTexture;
    }
}
