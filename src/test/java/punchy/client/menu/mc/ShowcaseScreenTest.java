/*
 * Runs ShowcaseScreen through whole frames on the client, with a GuiGraphics that records every
 * blit instead of drawing. open sets up a level, a player, the held item and a LiveHand request on
 * the 320 by 180 rectangle at 40,40, then opens the screen. frame lets the first-person hand ask
 * PunchyArmRenderer.renderStack when told to, renders the screen, and returns the first blit or
 * null. The tests cover the live hand's image and the state it holds while shown, the use modes,
 * and the fallback to the held model. They also check that everything is released on close or when
 * a frame ends without show.
 */
package punchy.client.menu.mc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.textures.GpuTexture;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.menu.core.LiveHand;
import punchy.client.render.PunchyArmRenderer;

class ShowcaseScreenTest {
    /**
     * The texture location the live-hand image is blitted from; after release it no longer
     * resolves.
     */
    private static final ResourceLocation LIVE = ResourceLocation.fromNamespaceAndPath("punchy", "menu_live_hand");
    /**
     * The shared pose handler whose clip, time, pause flag and arm the screen takes over and must
     * hand back.
     */
    private static final PunchyAnimationManager.PoseHandler HANDLER = PunchyAnimationManager.POSE_HANDLER;

    private record Blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
            int uWidth, int vHeight, int color) {
    }

    private final List<Blit> blits = new ArrayList<>();
    /**
     * Overrides the colour blit overload that the screen uses, so every draw lands in blits with
     * its arguments.
     */
    private final GuiGraphics graphics = new GuiGraphics() {
        @Override
        public void blit(Function<ResourceLocation, RenderType> type, ResourceLocation texture, int x, int y,
                float u, float v, int width, int height, int uWidth, int vHeight, int textureWidth,
                int textureHeight, int color) {
            blits.add(new Blit(texture, x, y, u, v, width, height, uWidth, vHeight, color));
        }
    };
    private final Minecraft minecraft = new Minecraft(1920, 1080);
    private final LocalPlayer player = new LocalPlayer();
    private final LiveHand request = new LiveHand();
    private ItemStack held;

    /**
     * Calling open again while a screen is up makes setScreen run removed on the old screen first.
     */
    private void open(Item item, int use, boolean dualHanded) {
        minecraft.level = new ClientLevel();
        minecraft.player = player;
        held = new ItemStack(item);
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        request.clip = new AnimationClip("jab", dualHanded);
        request.time = 0.25f;
        request.use = use;
        request.x0 = 40;
        request.y0 = 40;
        request.x1 = 360;
        request.y1 = 220;
        minecraft.setScreen(new ShowcaseScreen(request));
    }

    /** One frame as the game runs it: the world's first-person hand (when it asks), then the screen. */
    private Blit frame(boolean handAsks) {
        blits.clear();
        // handAsks false stands for a frame in which the world's first-person hand never looks up
        // the stack.
        if (handAsks) {
            PunchyArmRenderer.renderStack(held);
        }
        minecraft.screen.render(graphics, 0, 0, 0f);
        return blits.isEmpty() ? null : blits.get(0);
    }

    @Test
    void liveHandHoldsTheClipAndDrawsItsFrameCropped() {
        open(Items.BOW, 0, true);
        request.alpha = 0.5f;
        // The first frame blits nothing; the live image appears from the second frame on.
        assertNull(frame(true));
        // The destination is the request rectangle at 40,40, 320 by 180. u 288 and width 1344 are
        // 0.15 and 0.7 of 1920, v 918 is 0.85 of 1080, and the height −756 reads the rows bottom
        // up. The colour is white at half alpha.
        assertEquals(new Blit(LIVE, 40, 40, 288, 918, 320, 180, 1344, -756, 0x80FFFFFF), frame(true));
        // While shown, the handler holds the request's clip at 0.25 seconds, paused, with no
        // active arm, and sound is off.
        assertSame(request.clip, HANDLER.getCurrentClip());
        assertEquals(0.25f, HANDLER.getTime());
        assertTrue(HANDLER.isPaused());
        assertNull(HANDLER.getActiveArm());
        assertFalse(PunchyAnimationManager.SOUND_ENABLED);
    }

    @Test
    void useModesShowTheItemInUseAndALoadedCrossbow() {
        open(Items.BOW, 1, false);
        frame(true);
        // Use mode 1 puts the held bow into the player's use state.
        assertSame(held, player.getUseItem());
        assertEquals(72000 - 5, player.getUseItemRemainingTicks());
        assertTrue(player.isUsingItem());
        open(Items.CROSSBOW, 2, false);
        frame(true);
        // Use mode 2 gives the hand a crossbow stack with charged projectiles while the player's
        // own stack stays without them.
        assertNotNull(PunchyArmRenderer.renderStack(held).get(DataComponents.CHARGED_PROJECTILES));
        assertNull(held.get(DataComponents.CHARGED_PROJECTILES));
    }

    @Test
    void fallsBackToTheHeldModelInThirdPersonAndWithoutTheGraft() {
        open(Items.BOW, 0, false);
        minecraft.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        // In third person the held model is drawn. Its first quad starts at x 110 and is 180 by
        // 180 pixels, one model unit at scale 180, and it takes a 16 by 16 texel area at u 16 of
        // the blocks atlas.
        assertEquals(new Blit(TextureAtlas.LOCATION_BLOCKS, 110, 40, 16, 0, 180, 180, 16, 16, 0xFFFFFFFF),
                frame(true));
        // One blit per model quad.
        assertEquals(2, blits.size());
        minecraft.options.setCameraType(CameraType.FIRST_PERSON);
        // For 20 frames without the hand asking, only the live image is drawn.
        for (int i = 0; i < 20; i++) {
            frame(false);
            assertTrue(blits.stream().allMatch(blit -> blit.texture().equals(LIVE)));
        }
        // On the next frame without an ask, the screen switches to the held model, and it still
        // draws the held model when the hand asks again.
        assertEquals(TextureAtlas.LOCATION_BLOCKS, frame(false).texture());
        assertEquals(TextureAtlas.LOCATION_BLOCKS, frame(true).texture());
    }

    @Test
    void closingTheScreenOrAFrameWithoutShowReleasesTheHand() {
        open(Items.BOW, 1, false);
        frame(true);
        frame(true);
        // Grabs the live copy so that its closing can be checked after release.
        GpuTexture copy = minecraft.getTextureManager().getTexture(LIVE).getTexture();
        minecraft.setScreen(null);
        assertReleased(copy);

        open(Items.BOW, 1, false);
        // A HandFrame driven directly, with the same capture, show and frameEnded order the screen
        // uses.
        HandFrame frame = new HandFrame(minecraft);
        for (int i = 0; i < 2; i++) {
            frame.capture();
            frame.show(graphics, request, held);
            frame.frameEnded();
        }
        copy = minecraft.getTextureManager().getTexture(LIVE).getTexture();
        // A frameEnded with no show since the previous one releases everything, just as closing
        // the screen does.
        frame.frameEnded();
        assertReleased(copy);
    }

    /**
     * After release the handler is cleared and unpaused, sound is back on, and the player's use
     * state is empty. The arm renderer returns the held stack unchanged, the copy is closed and
     * the live texture is gone.
     */
    private void assertReleased(GpuTexture copy) {
        assertNull(HANDLER.getCurrentClip());
        assertFalse(HANDLER.isPaused());
        assertTrue(PunchyAnimationManager.SOUND_ENABLED);
        assertSame(ItemStack.EMPTY, player.getUseItem());
        assertEquals(0, player.getUseItemRemainingTicks());
        assertFalse(player.isUsingItem());
        assertSame(held, PunchyArmRenderer.renderStack(held));
        assertTrue(copy.isClosed());
        assertThrows(IllegalStateException.class, () -> minecraft.getTextureManager().getTexture(LIVE).getTexture());
    }
}
