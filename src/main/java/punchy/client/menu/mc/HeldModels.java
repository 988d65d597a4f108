/*
 * Captures the geometry of a held item by rendering its stack through the item model resolver,
 * with the preview tuning and preview display applied, into a buffer source that records vertices
 * instead of drawing them. CaptureSource gives each render type a Recorder when the type draws
 * quads and names a texture that can be resolved, or a shared discarding sink otherwise; the
 * recorders' vertices are then grouped into quads tagged with texture key and size. Results are
 * cached per item and hand for a fixed lifetime, and texture ids are cached per render type.
 */
package punchy.client.menu.mc;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.ARGB;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;
import org.slf4j.Logger;

import punchy.client.menu.core.HeldModel;
import punchy.client.menu.core.ItemKey;
import punchy.client.menu.core.TexKey;
import punchy.client.render.PunchyArmRenderer;

/**
 * Captures held item models as textured quads by rendering them through
 * Punchy's preview item path into a recording buffer source.
 */
final class HeldModels {
    /** Maximum age of a cached model. */
    static final long LIFETIME_NANOS = 2_000_000_000L;

    /**
     * When either cache reaches its limit it is cleared entirely before the next insert rather
     * than evicting single entries.
     */
    private static final int MODEL_CACHE = 64;
    private static final int TYPE_CACHE = 256;
    /**
     * Pulls the texture location out of a render type's string form; the captured id excludes
     * brackets, parentheses and whitespace.
     */
    private static final Pattern TEXTURE = Pattern.compile("texture\\[Optional\\[([^\\[\\]()\\s]+)\\]\\(");
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Shared sink for every render type that is not recorded.
     */
    private static final VertexConsumer DISCARD = new Discard();

    private final Minecraft minecraft;
    /**
     * Separate caches per hand, because the display context and the tuning depend on the hand.
     */
    private final Map<ItemKey, Entry> right = new HashMap<>();
    private final Map<ItemKey, Entry> left = new HashMap<>();
    /**
     * Keyed by instance; null ids are stored too, so types without a texture are not parsed again.
     */
    private final Map<RenderType, ResourceLocation> textures = new IdentityHashMap<>();
    // Cleared after every capture.
    private final ItemStackRenderState state = new ItemStackRenderState();
    private boolean warned;

    HeldModels(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * The captured model for the stack in the given hand, cached per item for
     * LIFETIME_NANOS; null when the stack is empty or nothing was captured.
     */
    HeldModel model(ItemKey item, boolean leftHand, ItemStack stack) {
        Map<ItemKey, Entry> cache = leftHand ? left : right;
        long now = System.nanoTime();
        Entry entry = cache.get(item);
        // Recaptured when missing or at least two seconds old; an empty stack stores a null model,
        // which is also cached for the full lifetime.
        if (entry == null || now - entry.at() >= LIFETIME_NANOS) {
            HeldModel model = stack.isEmpty() ? null : capture(item, stack, leftHand);
            if (cache.size() >= MODEL_CACHE) {
                cache.clear();
            }
            // Stored even when the capture produced null, so a failing item is retried only after
            // expiry.
            cache.put(item, entry = new Entry(model, now));
        }
        return entry.model();
    }

    private HeldModel capture(ItemKey item, ItemStack stack, boolean leftHand) {
        // A fresh pose stack per capture, so the tuning never accumulates across captures.
        PoseStack pose = new PoseStack();
        ItemDisplayContext context = leftHand ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND
                : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
        CaptureSource source = new CaptureSource();
        try {
            // Applies Punchy's preview tuning to the pose; the returned pivot
            // is stored with the model.
            Vector3f pivot = PunchyArmRenderer.applyPreviewItemTuning(pose, stack, leftHand);
            return PunchyArmRenderer.withPreviewItemDisplay(stack, () -> {
                // Fills the shared state for the stack in the chosen third-person hand context,
                // passing null for the two nullable arguments and zero as the last one.
                minecraft.getItemModelResolver().updateForTopItem(state, stack, context, null, null, 0);
                // Drawn at full brightness with no overlay.
                state.render(pose, source, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
                List<HeldModel.Quad> quads = source.quads();
                return quads.isEmpty() ? null
                        : new HeldModel(quads, new float[]{pivot.x, pivot.y, pivot.z});
            });
        } catch (RuntimeException | LinkageError e) {
            // Warns only for the first failure of this instance.
            if (!warned) {
                warned = true;
                LOGGER.warn("Punchy menu: could not capture the held model of {}", item, e);
            }
            return null;
        } finally {
            state.clear();
        }
    }

    private Recorder open(RenderType type) {
        // Only quad-mode types are recorded; types whose name contains "glint" are skipped.
        if (type.mode() != VertexFormat.Mode.QUADS || type.getName().contains("glint")) {
            return null;
        }
        ResourceLocation id = texture(type);
        if (id == null) {
            return null;
        }
        GpuTexture texture;
        try {
            // A texture that cannot be resolved here throws IllegalStateException, and its type is
            // discarded.
            texture = minecraft.getTextureManager().getTexture(id).getTexture();
        } catch (IllegalStateException e) {
            return null; // texture not available
        }
        int width = texture.getWidth(0);
        int height = texture.getHeight(0);
        // The level-zero size travels with every quad from this recorder; a zero size discards the
        // type.
        return width > 0 && height > 0 ? new Recorder(new TexKey(id.toString()), width, height) : null;
    }

    private ResourceLocation texture(RenderType type) {
        if (textures.containsKey(type)) {
            return textures.get(type);
        }
        Matcher m = TEXTURE.matcher(type.toString());
        ResourceLocation id = m.find() ? ResourceLocation.tryParse(m.group(1)) : null;
        if (textures.size() >= TYPE_CACHE) {
            textures.clear();
        }
        textures.put(type, id);
        return id;
    }

    private record Entry(HeldModel model, long at) {
    }

    private final class CaptureSource implements MultiBufferSource {
        private final Map<RenderType, VertexConsumer> buffers = new IdentityHashMap<>();
        private final List<Recorder> recorders = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            VertexConsumer buffer = buffers.get(type);
            if (buffer == null) {
                Recorder recorder = open(type);
                if (recorder != null) {
                    recorders.add(recorder);
                }
                buffers.put(type, buffer = recorder != null ? recorder : DISCARD);
            }
            return buffer;
        }

        List<HeldModel.Quad> quads() {
            List<HeldModel.Quad> out = new ArrayList<>();
            for (Recorder recorder : recorders) {
                recorder.quads(out);
            }
            return out;
        }
    }

    /** Records positions, uvs, normals and colors of quad render types. */
    private static final class Recorder implements VertexConsumer {
        /**
         * Eight floats per vertex; colors are kept in their own array.
         */
        private static final int STRIDE = 8; // x y z u v nx ny nz

        private final TexKey texture;
        private final int texW;
        private final int texH;
        /**
         * Room for 64 vertices at first; data and colors double together, so the check on colors
         * covers both.
         */
        private float[] data = new float[STRIDE * 64];
        private int[] colors = new int[64];
        private int count;

        Recorder(TexKey texture, int texW, int texH) {
            this.texture = texture;
            this.texW = texW;
            this.texH = texH;
        }

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            if (count == colors.length) {
                data = Arrays.copyOf(data, data.length * 2);
                colors = Arrays.copyOf(colors, colors.length * 2);
            }
            int o = count * STRIDE;
            // Zeroed so a vertex whose uv or normal is never set reads as zero.
            Arrays.fill(data, o, o + STRIDE, 0f);
            data[o] = x;
            data[o + 1] = y;
            data[o + 2] = z;
            // White unless setColor follows for this vertex.
            colors[count] = 0xFFFFFFFF;
            count++;
            return this;
        }

        @Override
        public VertexConsumer setColor(int r, int g, int b, int a) {
            // Attribute setters apply to the most recent vertex and are ignored before the first
            // one.
            if (count > 0) {
                colors[count - 1] = ARGB.color(a & 255, r & 255, g & 255, b & 255);
            }
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            if (count > 0) {
                int o = (count - 1) * STRIDE;
                data[o + 3] = u;
                data[o + 4] = v;
            }
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            if (count > 0) {
                int o = (count - 1) * STRIDE;
                data[o + 5] = x;
                data[o + 6] = y;
                data[o + 7] = z;
            }
            return this;
        }

        /**
         * Groups vertices in fours; with 10 vertices, quads start at 0 and 4 and the last two are
         * dropped. The normal is the sum of the four vertex normals, unnormalized, and the quad
         * takes its first vertex's color.
         */
        void quads(List<HeldModel.Quad> into) {
            for (int q = 0; q + 4 <= count; q += 4) {
                float[] corners = new float[12];
                float[] uv = new float[8];
                float[] normal = new float[3];
                for (int k = 0; k < 4; k++) {
                    int o = (q + k) * STRIDE;
                    corners[k * 3] = data[o];
                    corners[k * 3 + 1] = data[o + 1];
                    corners[k * 3 + 2] = data[o + 2];
                    uv[k * 2] = data[o + 3];
                    uv[k * 2 + 1] = data[o + 4];
                    normal[0] += data[o + 5];
                    normal[1] += data[o + 6];
                    normal[2] += data[o + 7];
                }
                into.add(new HeldModel.Quad(texture, texW, texH, corners, uv, normal, colors[q]));
            }
        }
    }

    /**
     * Accepts and ignores every vertex call so unrecorded render types still render without error.
     */
    private static final class Discard implements VertexConsumer {
        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            return this;
        }

        @Override
        public VertexConsumer setColor(int r, int g, int b, int a) {
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            return this;
        }
    }
}
