// Stand-in for Minecraft's CommandEncoder.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.GpuTexture;

import java.util.OptionalInt;

public class CommandEncoder {
    /**
     * target and clearColor are ignored; nothing is recorded or cleared.
     */
    public RenderPass createRenderPass(GpuTexture target, OptionalInt clearColor) {
        return new RenderPass();
    }
}
