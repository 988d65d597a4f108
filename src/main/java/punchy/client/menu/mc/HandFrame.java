/*
 * Shows a live first-person hand in the menu by driving the pose handler, found by reflection, to
 * a paused clip at a requested time, then copying the main render target into a texture that later
 * frames crop and draw. Each frame show places and pauses the clip, mutes its sounds, and for use
 * clips patches the player's use state; capture copies the frame only while a hold is active, and
 * show draws only frames that capture copied. frameEnded releases everything when show was not
 * called that frame. Any failure sets broken for the session, and callers then draw the
 * reprojected arm.
 */
package punchy.client.menu.mc;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.AddressMode;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.TextureFormat;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.OptionalInt;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;

import punchy.client.menu.api.MenuLog;
import punchy.client.menu.core.FieldPatch;
import punchy.client.menu.core.GetterFields;
import punchy.client.menu.core.LiveHand;
import punchy.client.menu.core.Theme;

/**
 * Drives Punchy's pose handler, reached by reflection, to the showcase clip
 * and copies the rendered frame so the menu can draw the live hand. The
 * reprojected arm is drawn instead whenever show returns false.
 */
final class HandFrame {
    /**
     * Fully qualified names resolved once in lookUp with this class's loader.
     */
    private static final String MANAGER = "punchy.client.animation.PunchyAnimationManager";
    private static final String CLIP = "punchy.client.animation.data.AnimationClip";
    private static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("punchy", "menu_live_hand");
    /**
     * Passed to request.crop as the zoom used to pick the drawn region of the copied frame.
     */
    private static final float ZOOM = 70.0f;
    /**
     * Held frames allowed to pass before the preview stack must have been read at least once since
     * holding began.
     */
    private static final int GRAFT_WAIT_FRAMES = 20;
    // Copies the main target's color without depth or blending; alpha keeps
    // the cleared value.
    private static final RenderPipeline OPAQUE_COPY = RenderPipeline.builder()
            .withLocation(ResourceLocation.fromNamespaceAndPath("punchy", "pipeline/menu_live_hand"))
            .withVertexShader("core/blit_screen")
            .withFragmentShader("core/blit_screen")
            .withSampler("InSampler")
            .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
            .withDepthWrite(false)
            .withColorWrite(true, false)
            .withVertexFormat(DefaultVertexFormat.POSITION, VertexFormat.Mode.QUADS)
            .build();

    private final Minecraft minecraft;
    /**
     * Reused output of request.crop: indices 0 and 1 are one corner and 2 and 3 the opposite
     * corner, as fractions of the frame.
     */
    private final float[] crop = new float[4];

    /**
     * Set before the lookup runs, so a failed lookup is never retried.
     */
    private boolean lookedUp;
    /**
     * True only when every required member was resolved.
     */
    private boolean available;
    /**
     * Once set, stays set: show and capture do nothing more for the rest of the session.
     */
    private boolean broken;
    private Object handler;
    private Method playAtTime;
    private Method setPaused;
    private Method setActiveArm;
    private Method getCurrentClip;
    private Method stop;
    private Method setSourceHand;
    private Method dualHanded;
    private Field soundEnabled;

    /**
     * Null when the use fields could not be patched; useLookedUp makes sure that is attempted only
     * once.
     */
    private FieldPatch use;
    private boolean useLookedUp;

    // The loaded copy is cached per source stack so the preview stack stays
    // the same object from frame to frame.
    private ItemStack loadedFrom;
    private ItemStack loaded;

    /**
     * Set by show and cleared by frameEnded, so a frame without show triggers a release.
     */
    private boolean requested;
    /**
     * Consecutive frames the clip has been held; zero means not holding, and capture then skips
     * the copy.
     */
    private int heldFrames;
    /**
     * nanoTime of the first held frame, compared against the last time the preview stack was read.
     */
    private long heldSince;
    /**
     * The clip this class placed; release stops the handler only if this exact object is still
     * current.
     */
    private Object clip;
    /**
     * NaN means nothing placed: Float.compare of any ordinary time against NaN is nonzero, so the
     * next hold re-places the clip.
     */
    private float placedTime = Float.NaN;
    private boolean soundsMuted;
    /**
     * The sound flag's value before muting, written back by release.
     */
    private boolean savedSounds;

    /**
     * Copy texture sized to the main target; width and height are zero when there is none.
     */
    private GpuTexture target;
    private int width;
    private int height;
    /**
     * True only after a copy succeeded in the current capture call; show draws only then.
     */
    private boolean copied;

    HandFrame(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Copies the main render target into the hand's texture. */
    void capture() {
        // Reset first so a skipped or failed capture never lets show draw this frame.
        copied = false;
        if (heldFrames == 0 || broken) {
            return;
        }
        try {
            RenderTarget main = minecraft.getMainRenderTarget();
            if (main == null || main.getColorTexture() == null || main.width <= 0 || main.height <= 0) {
                return;
            }
            // Recreated when the main target is resized; dropTarget unregisters and closes the old
            // copy first.
            if (target == null || main.width != width || main.height != height) {
                dropTarget();
                target = RenderSystem.getDevice().createTexture("Punchy menu live hand",
                        TextureFormat.RGBA8, main.width, main.height, 1);
                // Registered under ID so draw can blit it by location; Copy's empty close leaves
                // closing the GPU texture to dropTarget.
                minecraft.getTextureManager().register(ID, new Copy(target));
                width = main.width;
                height = main.height;
            }
            RenderSystem.AutoStorageIndexBuffer indices = RenderSystem.getSequentialBuffer(VertexFormat.Mode.QUADS);
            // Six indices draw one quad as two triangles covering the whole target.
            GpuBuffer indexBuffer = indices.getBuffer(6);
            try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(target,
                    OptionalInt.of(0xFF000000))) {
                pass.setPipeline(OPAQUE_COPY);
                pass.setVertexBuffer(0, RenderSystem.getQuadVertexBuffer());
                pass.setIndexBuffer(indexBuffer, indices.type());
                pass.bindSampler("InSampler", main.getColorTexture());
                pass.drawIndexed(0, 6);
            }
            copied = true;
        } catch (RuntimeException | LinkageError e) {
            fail(e);
        }
    }

    /**
     * Drives the hand and draws its frame. Returns false when the caller must
     * draw the reprojected arm instead.
     */
    boolean show(GuiGraphics graphics, LiveHand request, ItemStack stack) {
        requested = true;
        LocalPlayer player = minecraft.player;
        // No player, no level or a camera not in first person all fall back to the reprojected arm
        // and drop any hold.
        if (broken || graphics == null || player == null || minecraft.level == null
                || !minecraft.options.getCameraType().isFirstPerson()) {
            release();
            return false;
        }
        try {
            lookUp();
            // Reaching here with available false means the lookup failed, so broken is already
            // set.
            if (!available || !hold(player, request, stack)) {
                release();
                return false;
            }
            // Post-increment: the first call sees zero, records heldSince and returns true with
            // nothing drawn, because no frame has been captured yet.
            if (heldFrames++ == 0) {
                // The first held frame has no copy of the hand yet.
                heldSince = System.nanoTime();
                return true;
            }
            // With the limit of 20, this check starts on the 21st consecutive held frame.
            if (heldFrames > GRAFT_WAIT_FRAMES && HeldPreview.askedAt() < heldSince) {
                // Punchy has not read the preview stack since holding began:
                // fall back to the reprojected arm.
                fail(new IllegalStateException(
                        "Punchy never asked for the preview stack (the renderStack graft is missing)"));
                release();
                return false;
            }
            if (copied) {
                // A false copied flag, for example after a resize failure, still returns true but
                // draws nothing this frame.
                draw(graphics, request);
            }
            return true;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            fail(e);
            release();
            return false;
        }
    }

    /**
     * Called once per frame after any show calls; releases the hold when show was skipped, then
     * re-arms the check.
     */
    void frameEnded() {
        if (!requested) {
            release();
        }
        requested = false;
    }

    /**
     * Undoes everything a hold set up; each step swallows its own errors so the rest still run,
     * and calling it when nothing is held is harmless.
     */
    void release() {
        heldFrames = 0;
        placedTime = Float.NaN;
        copied = false;
        HeldPreview.clear();
        if (use != null) {
            try {
                use.restore();
            } catch (IllegalAccessException | RuntimeException ignored) {
            }
        }
        if (clip != null) {
            Object placed = clip;
            clip = null;
            try {
                // Identity check so a clip started by something else in the meantime is left
                // playing.
                if (getCurrentClip.invoke(handler) == placed) {
                    // Unpause before stopping the clip.
                    setPaused.invoke(handler, false);
                    stop.invoke(handler);
                }
            } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            }
        }
        if (soundsMuted) {
            soundsMuted = false;
            try {
                soundEnabled.setBoolean(null, savedSounds);
            } catch (IllegalAccessException | RuntimeException ignored) {
            }
        }
        dropTarget();
    }

    /**
     * Places the requested clip paused at the requested time; returns false when the handler did
     * not take the clip.
     */
    private boolean hold(LocalPlayer player, LiveHand request, ItemStack stack)
            throws ReflectiveOperationException {
        // Use mode 2 shows a crossbow loaded.
        ItemStack shown = request.use == 2 ? loaded(stack) : stack;
        HeldPreview.set(shown);
        holdUse(player, request, shown);
        // Mute the clip's sounds while the preview holds it.
        if (soundEnabled != null && !soundsMuted) {
            savedSounds = soundEnabled.getBoolean(null);
            soundEnabled.setBoolean(null, false);
            soundsMuted = true;
        }
        // Re-placed only when the clip or time changed, so a steady request does not restart the
        // clip every frame.
        if (getCurrentClip.invoke(handler) != request.clip || Float.compare(request.time, placedTime) != 0) {
            setSourceHand.invoke(null, minecraft, InteractionHand.MAIN_HAND);
            boolean both = (Boolean) dualHanded.invoke(null, request.clip, 0f);
            // Dual-handed clips get no active arm.
            setActiveArm.invoke(handler, both ? null : player.getMainArm());
            playAtTime.invoke(handler, request.clip, 1f, true, true, request.time);
            placedTime = request.time;
        }
        // Checked again after placing: if the handler still reports another clip, the hold is
        // refused.
        if (getCurrentClip.invoke(handler) != request.clip) {
            return false;
        }
        clip = request.clip;
        // Paused on every held frame, not only after placing.
        setPaused.invoke(handler, true);
        return true;
    }

    private void draw(GuiGraphics graphics, LiveHand request) {
        // White tinted by the request's alpha; a fully transparent result or a missing copy skips
        // the blit.
        int color = Theme.mulAlpha(0xFFFFFFFF, request.alpha);
        if (Theme.alpha(color) == 0 || width <= 0 || height <= 0) {
            return;
        }
        request.crop(width, height, ZOOM, crop);
        float u = crop[0] * width;
        // The copy is read bottom-up: v starts at 1 - crop[1] and the region height is negative.
        // With an 800x600 copy and crop {0.25, 0.25, 0.75, 0.75}, u is 200, v is 450, the region
        // is 400 wide and -300 high.
        float v = (1 - crop[1]) * height;
        int regionW = Math.round((crop[2] - crop[0]) * width);
        int regionH = -Math.round((crop[3] - crop[1]) * height);
        graphics.blit(RenderType::guiTextured, ID, request.x0, request.y0, u, v,
                request.x1 - request.x0, request.y1 - request.y0, regionW, regionH, width, height, color);
    }

    private void dropTarget() {
        if (target != null) {
            // Unregistered before closing, so nothing can resolve ID to a closed texture.
            minecraft.getTextureManager().release(ID);
            target.close();
        }
        target = null;
        width = 0;
        height = 0;
    }

    /**
     * Makes the player appear to use the shown item while a use clip is held
     * in a paused game, and restores the real use state otherwise.
     */
    private void holdUse(LocalPlayer player, LiveHand request, ItemStack shown)
            throws IllegalAccessException {
        if (!useLookedUp) {
            useLookedUp = true;
            use = useFields();
        }
        if (use == null) {
            return;
        }
        // Remaining use ticks follow the clip time at 20 ticks a second.
        if (request.use == 1 && !shown.isEmpty() && minecraft.isPaused()) {
            // Clip seconds become ticks at 20 a second: a time of 1.5 gives 30 elapsed ticks, so a
            // 72000-tick use shows 71970 remaining, never below zero.
            int elapsed = Math.max(0, Math.round(request.time * 20f));
            use.apply(player, shown, Math.max(0, shown.getUseDuration(player) - elapsed),
                    true, InteractionHand.MAIN_HAND);
        } else {
            use.restore();
        }
    }

    /**
     * Builds a patch over the use item, remaining ticks, using flag and used hand, each field
     * located through its getter; any failure is logged and yields null.
     */
    private static FieldPatch useFields() {
        try {
            return new FieldPatch(
                    GetterFields.field(LivingEntity.class, LivingEntity::getUseItem),
                    GetterFields.field(LivingEntity.class, LivingEntity::getUseItemRemainingTicks),
                    GetterFields.field(LocalPlayer.class, LocalPlayer::isUsingItem),
                    GetterFields.field(LocalPlayer.class, LocalPlayer::getUsedItemHand));
        } catch (ReflectiveOperationException | IOException | RuntimeException | LinkageError e) {
            MenuLog.warn("Punchy menu: the showcase's live hand cannot show items in use (" + e
                    + "); use clips show them at rest", e);
            return null;
        }
    }

    /**
     * Non-crossbows pass through unchanged. A crossbow is copied once per source object and given
     * one charged arrow, so the same preview object returns while the source stays the same.
     */
    private ItemStack loaded(ItemStack stack) {
        if (!(stack.getItem() instanceof CrossbowItem)) {
            return stack;
        }
        if (loadedFrom != stack) {
            loadedFrom = stack;
            loaded = stack.copy();
            loaded.set(DataComponents.CHARGED_PROJECTILES,
                    ChargedProjectiles.of(new ItemStack(Items.ARROW)));
        }
        return loaded;
    }

    /**
     * Resolves the handler and its methods once; the sound flag is optional, while any other
     * missing member marks the hand broken.
     */
    private void lookUp() {
        if (lookedUp) {
            return;
        }
        lookedUp = true;
        try {
            ClassLoader loader = HandFrame.class.getClassLoader();
            Class<?> manager = Class.forName(MANAGER, true, loader);
            Class<?> clipType = Class.forName(CLIP, true, loader);
            // The handler is read from a static field; its runtime class supplies the method
            // lookups.
            handler = manager.getField("POSE_HANDLER").get(null);
            Class<?> handlerType = handler.getClass();
            playAtTime = handlerType.getMethod("playAtTime", clipType, float.class,
                    boolean.class, boolean.class, float.class);
            setPaused = handlerType.getMethod("setPaused", boolean.class);
            setActiveArm = handlerType.getMethod("setActiveArm", HumanoidArm.class);
            getCurrentClip = handlerType.getMethod("getCurrentClip");
            stop = handlerType.getMethod("stopImmediateWithBlendOut");
            setSourceHand = manager.getMethod("setSourceHand", Minecraft.class, InteractionHand.class);
            dualHanded = manager.getMethod("isDualHandedActive", clipType, float.class);
            try {
                soundEnabled = manager.getField("SOUND_ENABLED");
            } catch (NoSuchFieldException e) {
                soundEnabled = null;
            }
            available = true;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            fail(e);
        }
    }

    /**
     * Logs only the first failure; an InvocationTargetException is unwrapped to the exception the
     * invoked method threw.
     */
    private void fail(Throwable e) {
        if (broken) {
            return;
        }
        broken = true;
        Throwable cause = e instanceof InvocationTargetException
                && e.getCause() != null ? e.getCause() : e;
        MenuLog.warn("Punchy menu: the showcase's live hand failed (" + cause
                + "); the reprojected preview draws for the rest of the session", cause);
    }

    /**
     * Wraps the copy texture for the texture manager with linear filtering and clamped edges; its
     * close does nothing so releasing ID does not close the GPU texture.
     */
    private static final class Copy extends AbstractTexture {
        Copy(GpuTexture texture) {
            this.texture = texture;
            this.defaultBlur = true;
            texture.setTextureFilter(FilterMode.LINEAR, false);
            texture.setAddressMode(AddressMode.CLAMP_TO_EDGE);
        }

        @Override
        public void close() {
        }
    }
}
