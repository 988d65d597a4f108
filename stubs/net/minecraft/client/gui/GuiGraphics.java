// Stand-in for Minecraft's GuiGraphics: this stand-in's screen, one printed line a blit.
package net.minecraft.client.gui;

import java.util.function.Function;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    public void blit(Function<ResourceLocation, RenderType> renderType, ResourceLocation texture, int x, int y,
            float u, float v, int width, int height, int uWidth, int vHeight, int textureWidth, int textureHeight,
            int color) {
        // Prints the call instead of drawing; Minecraft's GuiGraphics submits a textured quad.
        System.out.printf("blit %s at %d,%d size %dx%d from uv %.1f,%.1f region %dx%d of %dx%d color %08X%n",
                texture, x, y, width, height, u, v, uWidth, vHeight, textureWidth, textureHeight, color);
    }
}
