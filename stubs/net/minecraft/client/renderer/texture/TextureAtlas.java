// Stand-in for Minecraft's TextureAtlas: the atlas items are drawn from, a size with no pixels.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.TextureFormat;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas extends AbstractTexture {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.fromNamespaceAndPath("minecraft",
            "textures/atlas/blocks.png");

    /**
     * Unlike Minecraft's atlas, this only allocates an empty texture of this size.
     */
    public TextureAtlas(int width, int height) {
        texture = RenderSystem.getDevice().createTexture("Item atlas", TextureFormat.RGBA8, width, height, 1);
    }
}
