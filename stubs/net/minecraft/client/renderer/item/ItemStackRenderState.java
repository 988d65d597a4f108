// Stand-in for Minecraft's ItemStackRenderState: draws a stack as a flat item, a front and a back quad
// over the unit square with the item's cell of the atlas.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

public class ItemStackRenderState {
    private static final float[][] SQUARE = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};

    ItemStack stack;

    public void render(PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        if (stack == null || stack.isEmpty()) {
            return;
        }
        VertexConsumer buffer = buffers.getBuffer(RenderType.itemEntityTranslucentCull(TextureAtlas.LOCATION_BLOCKS));
        int cell = stack.getItem().atlasCell;
        // The item's cell sits in a 16-wide grid: cell 2 gives u 0.125, v 0.
        float u = cell % 16 / 16f;
        float v = cell / 16 / 16f;
        for (int face = 0; face < 2; face++) {
            float z = face == 0 ? 17 / 32f : 15 / 32f;
            for (int k = 0; k < 4; k++) {
                // The back face takes the corners in reverse order, so culling keeps it visible
                // from behind.
                float[] corner = SQUARE[face == 0 ? k : 3 - k];
                Vector3f p = pose.pose().transformPosition(corner[0], corner[1], z, new Vector3f());
                buffer.addVertex(p.x, p.y, p.z).setColor(255, 255, 255, 255)
                        .setUv(u + corner[0] / 16, v + (1 - corner[1]) / 16)
                        .setUv1(overlay & 0xFFFF, overlay >>> 16).setUv2(light & 0xFFFF, light >>> 16)
                        .setNormal(0, 0, face == 0 ? 1 : -1);
            }
        }
    }

    public void clear() {
        stack = null;
    }
}
