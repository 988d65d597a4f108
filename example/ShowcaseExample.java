/*
 * Runs one scripted session of the showcase screen. It builds a 1920 by 1080 client with a level
 * and a player holding a crossbow, then fills a LiveHand request and opens ShowcaseScreen. It
 * renders three first-person frames and one in third-person back view, then closes the screen,
 * which runs the screen's removed step.
 */
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import punchy.client.animation.data.AnimationClip;
import punchy.client.menu.core.LiveHand;
import punchy.client.menu.mc.ShowcaseScreen;
import punchy.client.render.PunchyArmRenderer;

/**
 * Does Minecraft's part for the showcase screen: the window, a world, a player holding a crossbow,
 * opening the screen and a few frames, then one in third person, then closing the screen.
 */
public final class ShowcaseExample {
    public static void main(String[] args) {
        Minecraft minecraft = new Minecraft(1920, 1080);
        minecraft.level = new ClientLevel();
        minecraft.player = new LocalPlayer();
        minecraft.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CROSSBOW));
        LiveHand request = new LiveHand();
        request.clip = new AnimationClip("jab", false);
        request.time = 0.25f;
        // Use mode 2 shows a loaded crossbow, which matches the crossbow put in the main hand
        // above.
        request.use = 2;
        // The rectangle from 40,40 to 360,220 is 320 by 180 pixels, so the held-model fallback
        // scales one model unit to 180 pixels.
        request.x0 = 40;
        request.y0 = 40;
        request.x1 = 360;
        request.y1 = 220;
        minecraft.setScreen(new ShowcaseScreen(request));
        for (int i = 0; i < 3; i++) {
            frame(minecraft);
        }
        // Outside first person the screen falls back to drawing the held model, so this last frame
        // takes that path.
        minecraft.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        frame(minecraft);
        minecraft.setScreen(null);
    }

    private static void frame(Minecraft minecraft) {
        // The world's first-person hand asks the arm renderer which stack to draw, then the screen renders.
        PunchyArmRenderer.renderStack(minecraft.player.getMainHandItem());
        minecraft.screen.render(new GuiGraphics(), 0, 0, 0f);
    }
}
