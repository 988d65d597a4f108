// Stand-in for the mod's arm renderer, which this tree does not hold: the preview item hooks and the
// renderStack graft that the first-person hand asks which stack to draw.
package punchy.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

import punchy.client.menu.mc.HeldPreview;

public final class PunchyArmRenderer {
    private PunchyArmRenderer() {
    }

    public static Vector3f applyPreviewItemTuning(PoseStack pose, ItemStack stack, boolean leftHand) {
        if (leftHand) {
            pose.scale(-1, 1, 1);
        }
        return new Vector3f(leftHand ? -0.5f : 0.5f, 0.5f, 0.5f);
    }

    public static <T> T withPreviewItemDisplay(ItemStack stack, Supplier<T> render) {
        return render.get();
    }

    public static ItemStack renderStack(ItemStack held) {
        return HeldPreview.stack(held);
    }
}
