// Stand-in for Minecraft's AddressMode.
package com.mojang.blaze3d.textures;

public enum AddressMode {
    /**
     * Minecraft's enum also has REPEAT.
     */
    CLAMP_TO_EDGE
}
