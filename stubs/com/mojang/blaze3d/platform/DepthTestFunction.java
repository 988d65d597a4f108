// Stand-in for Minecraft's DepthTestFunction.
package com.mojang.blaze3d.platform;

public enum DepthTestFunction {
    /**
     * Minecraft's enum also has depth-comparing values.
     */
    NO_DEPTH_TEST
}
