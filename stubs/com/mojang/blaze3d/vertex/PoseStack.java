// Stand-in for Minecraft's PoseStack: one pose matrix.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class PoseStack {
    private final Matrix4f pose = new Matrix4f();

    public void scale(float x, float y, float z) {
        pose.scale(x, y, z);
    }

    /**
     * Minecraft reaches this matrix through last().pose(), not on PoseStack itself.
     */
    public Matrix4f pose() {
        return pose;
    }
}
