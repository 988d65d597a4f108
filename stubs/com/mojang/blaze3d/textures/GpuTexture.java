// Stand-in for Minecraft's GpuTexture: a size and an open flag, no pixels.
package com.mojang.blaze3d.textures;

public class GpuTexture {
    private final int width;
    private final int height;
    private boolean closed;

    public GpuTexture(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth(int mipLevel) {
        return width >> mipLevel;
    }

    public int getHeight(int mipLevel) {
        return height >> mipLevel;
    }

    /**
     * Filter and address mode are dropped here; Minecraft's texture keeps them for sampling.
     */
    public void setTextureFilter(FilterMode filter, boolean mipmaps) {
    }

    public void setAddressMode(AddressMode mode) {
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
