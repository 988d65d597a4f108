/*
 * Each render first captures the world frame into a HandFrame, then asks it to show the live hand
 * for the request. When show declines, the main-hand item is drawn from HeldModels as flat
 * textured boxes inside the request rectangle. frameEnded runs after every render whichever path
 * was taken, and removed releases the HandFrame; Minecraft.setScreen calls removed when the screen
 * is replaced or closed. Both helpers are built from Minecraft.getInstance in the constructor, so
 * the client must exist before the screen does.
 */
package punchy.client.menu.mc;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import punchy.client.menu.core.HeldModel;
import punchy.client.menu.core.ItemKey;
import punchy.client.menu.core.LiveHand;
import punchy.client.menu.core.Theme;

/**
 * The showcase screen: the live hand each frame, or the reprojected held item when the live hand
 * cannot show.
 */
public class ShowcaseScreen extends Screen {
    /**
     * The request object is shared with the caller and read on every frame, so changes to its
     * fields take effect while the screen is open.
     */
    private final LiveHand request;
    private final HandFrame frame;
    private final HeldModels models;

    public ShowcaseScreen(LiveHand request) {
        super(Component.literal("Showcase"));
        this.request = request;
        Minecraft minecraft = Minecraft.getInstance();
        this.frame = new HandFrame(minecraft);
        this.models = new HeldModels(minecraft);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Captured before the menu draws over the world's frame.
        frame.capture();
        LocalPlayer player = minecraft.player;
        // Without a player the empty stack is passed on, so both drawing paths still get a stack.
        ItemStack stack = player == null ? ItemStack.EMPTY : player.getMainHandItem();
        if (!frame.show(graphics, request, stack)) {
            // A left main arm asks HeldModels for the mirrored model.
            drawHeld(graphics, stack, player != null && player.getMainArm() == HumanoidArm.LEFT);
        }
        frame.frameEnded();
    }

    @Override
    public void removed() {
        frame.release();
    }

    /**
     * Draws each quad's uv box onto the box its corners project to around the pivot, y up, one model
     * unit spanning the rectangle's smaller side.
     */
    private void drawHeld(GuiGraphics graphics, ItemStack stack, boolean leftHand) {
        HeldModel model = models.model(new ItemKey(stack.getItem().toString()), leftHand, stack);
        // A missing model, as with the empty stack in the tests, means nothing is drawn this
        // frame.
        if (model == null) {
            return;
        }
        // Worked case: the rectangle 40,40 to 360,220 gives scale min(320, 180) = 180 pixels per
        // model unit and centre 200,130. A quad whose left edge lies half a unit left of the pivot
        // therefore starts at x 200 − 90 = 110.
        float scale = Math.min(request.x1 - request.x0, request.y1 - request.y0);
        float centreX = (request.x0 + request.x1) / 2f;
        float centreY = (request.y0 + request.y1) / 2f;
        for (HeldModel.Quad quad : model.quads()) {
            // Each quad is drawn as its bounding box in x and y; z is dropped.
            float[] x = range(quad.corners(), 0, 3);
            float[] y = range(quad.corners(), 1, 3);
            float[] u = range(quad.uv(), 0, 2);
            float[] v = range(quad.uv(), 1, 2);
            // Screen y grows downward, so the top edge comes from the largest model y. The uv
            // fractions become texel offsets and sizes by multiplying with the texture size.
            graphics.blit(RenderType::guiTextured, ResourceLocation.tryParse(quad.texture().id()),
                    Math.round(centreX + (x[0] - model.pivot()[0]) * scale),
                    Math.round(centreY - (y[1] - model.pivot()[1]) * scale),
                    u[0] * quad.texW(), v[0] * quad.texH(),
                    Math.round((x[1] - x[0]) * scale), Math.round((y[1] - y[0]) * scale),
                    Math.round((u[1] - u[0]) * quad.texW()), Math.round((v[1] - v[0]) * quad.texH()),
                    quad.texW(), quad.texH(), Theme.mulAlpha(quad.color(), request.alpha));
        }
    }

    /** {min, max} of every stride-th value from offset. */
    private static float[] range(float[] values, int offset, int stride) {
        float min = Float.POSITIVE_INFINITY;
        float max = Float.NEGATIVE_INFINITY;
        // An empty array gives {+infinity, −infinity}.
        for (int i = offset; i < values.length; i += stride) {
            min = Math.min(min, values[i]);
            max = Math.max(max, values[i]);
        }
        return new float[]{min, max};
    }
}
