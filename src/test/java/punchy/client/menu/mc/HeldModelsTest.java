/*
 * Checks the models HeldModels builds for a crossbow. It expects two quads on the 256 by 256
 * blocks atlas, one cached model per item and hand, a mirrored left-hand model, and null for an
 * empty air stack.
 */
package punchy.client.menu.mc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import punchy.client.menu.core.HeldModel;
import punchy.client.menu.core.ItemKey;
import punchy.client.menu.core.TexKey;

class HeldModelsTest {
    @Test
    void capturesTheHeldItemAsAtlasQuadsPerHand() {
        HeldModels models = new HeldModels(new Minecraft(1920, 1080));
        ItemKey crossbow = new ItemKey("minecraft:crossbow");
        HeldModel model = models.model(crossbow, false, new ItemStack(Items.CROSSBOW));
        assertEquals(2, model.quads().size());
        HeldModel.Quad front = model.quads().get(0);
        assertEquals(new TexKey("minecraft:textures/atlas/blocks.png"), front.texture());
        assertEquals(256, front.texW());
        assertEquals(256, front.texH());
        // The corner uvs span u 0.125 to 0.1875 and v 0 to 0.0625, which is a 16 by 16 texel area
        // at 32,0 of the 256 atlas.
        assertArrayEquals(new float[]{0.125f, 0.0625f, 0.1875f, 0.0625f, 0.1875f, 0f, 0.125f, 0f}, front.uv(), 1e-6f);
        // Four corners that each face +z sum to {0, 0, 4}.
        assertArrayEquals(new float[]{0, 0, 4}, front.normal());
        // The same key and hand return the identical cached instance, not an equal copy.
        assertSame(model, models.model(crossbow, false, new ItemStack(Items.CROSSBOW)));
        HeldModel left = models.model(crossbow, true, new ItemStack(Items.CROSSBOW));
        // Mirroring shows as a negative x on the front quad's second corner and a pivot x of −0.5.
        assertEquals(-1f, left.quads().get(0).corners()[3]);
        assertEquals(-0.5f, left.pivot()[0]);
        assertNull(models.model(new ItemKey("minecraft:air"), false, ItemStack.EMPTY));
    }
}
