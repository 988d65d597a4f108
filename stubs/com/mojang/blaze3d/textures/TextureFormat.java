// Stand-in for Minecraft's TextureFormat.
package com.mojang.blaze3d.textures;

public enum TextureFormat {
    /**
     * Minecraft's enum has further formats.
     */
    RGBA8
}
