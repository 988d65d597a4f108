/*
 * Tests the core rules with plain numbers and reflection: LiveHand.crop centring and shrinking,
 * and Theme.mulAlpha scaling and clamping. It also checks that FieldPatch keeps pre-apply values
 * across owners and that GetterFields finds the fields behind LivingEntity and LocalPlayer
 * getters.
 */
package punchy.client.menu.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class CoreRulesTest {
    /**
     * Box starts at 1 so that a restore back to the saved value is visible.
     */
    static final class Box {
        int value = 1;
    }

    @Test
    void cropIsCentredAndShrunkToTheFrameWidth() {
        LiveHand hand = new LiveHand();
        hand.x1 = 160;
        hand.y1 = 90;
        float[] out = new float[4];
        hand.crop(1920, 1080, 50, out);
        assertArrayEquals(new float[]{0.25f, 0.25f, 0.75f, 0.75f}, out, 1e-6f);
        hand.x1 = 640;
        // At 640 by 90, w would be 2, so h halves to 0.25 and w clamps to 1, giving {0, 0.375, 1,
        // 0.625}.
        hand.crop(1920, 1080, 50, out);
        assertArrayEquals(new float[]{0f, 0.375f, 1f, 0.625f}, out, 1e-6f);
    }

    @Test
    void mulAlphaScalesAndClamps() {
        // 0x80 times 0.5 is 0x40; the factors 2 and −1 clamp to 1 and 0; the RGB bits stay as they
        // are.
        assertEquals(0x40123456, Theme.mulAlpha(0x80123456, 0.5f));
        assertEquals(0xFF123456, Theme.mulAlpha(0xFF123456, 2f));
        assertEquals(0x00123456, Theme.mulAlpha(0xFF123456, -1f));
    }

    @Test
    void fieldPatchKeepsTheRealValues() throws Exception {
        FieldPatch patch = new FieldPatch(Box.class.getDeclaredField("value"));
        Box box = new Box();
        Box other = new Box();
        patch.apply(box, 2);
        patch.apply(box, 3);
        // The second apply on the same owner saved nothing new, so restore brings back 1, not 2.
        patch.restore();
        assertEquals(1, box.value);
        box.value = 7;
        // A second restore finds no owner and leaves the hand-set 7 alone.
        patch.restore();
        assertEquals(7, box.value);
        other.value = 5;
        patch.apply(box, 2);
        // Switching owner restores box to 7 first, then saves other's 5.
        patch.apply(other, 9);
        assertEquals(7, box.value);
        patch.restore();
        assertEquals(5, other.value);
    }

    @Test
    void getterFieldsFindsTheFieldBehindAGetter() throws Exception {
        assertEquals(ItemStack.class, GetterFields.field(LivingEntity.class, LivingEntity::getUseItem).getType());
        assertEquals(int.class,
                GetterFields.field(LivingEntity.class, LivingEntity::getUseItemRemainingTicks).getType());
        assertEquals(boolean.class, GetterFields.field(LocalPlayer.class, LocalPlayer::isUsingItem).getType());
        assertEquals(InteractionHand.class,
                GetterFields.field(LocalPlayer.class, LocalPlayer::getUsedItemHand).getType());
        // getMainArm is expected to read no instance field, which ends in NoSuchFieldException.
        assertThrows(NoSuchFieldException.class,
                () -> GetterFields.field(LivingEntity.class, LivingEntity::getMainArm));
    }
}
