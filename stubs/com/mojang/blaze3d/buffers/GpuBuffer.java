// Stand-in for Minecraft's GpuBuffer: holds nothing, there is no GPU.
package com.mojang.blaze3d.buffers;

public class GpuBuffer {
}
