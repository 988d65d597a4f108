// Stand-in for Minecraft's Minecraft: the client, a window of a fixed size with no GPU behind it.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Options options = new Options();
    private final RenderTarget mainRenderTarget;
    private final TextureManager textureManager = new TextureManager();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();

    public Minecraft(int width, int height) {
        mainRenderTarget = new RenderTarget(width, height);
        textureManager.register(TextureAtlas.LOCATION_BLOCKS, new TextureAtlas(256, 256));
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public ItemModelResolver getItemModelResolver() {
        return itemModelResolver;
    }

    public boolean isPaused() {
        // Any open screen counts as paused here; Minecraft pauses only for pausing screens in
        // single player.
        return screen != null;
    }

    public void setScreen(Screen next) {
        if (screen != null) {
            screen.removed();
        }
        screen = next;
        if (next != null) {
            // Only removed and init run here; Minecraft also replaces a null screen, for example
            // with the title screen when there is no level.
            next.init(this, mainRenderTarget.width, mainRenderTarget.height);
        }
    }
}
