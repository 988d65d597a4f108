// Stand-in for Minecraft's GpuDevice.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.TextureFormat;

public class GpuDevice {
    public GpuTexture createTexture(String label, TextureFormat format, int width, int height, int mipLevels) {
        // Label, format and mip levels are ignored; only the size is kept.
        return new GpuTexture(width, height);
    }

    public CommandEncoder createCommandEncoder() {
        return new CommandEncoder();
    }
}
