/*
 * Keeps one static preview stack, set and cleared from within this package, and answers the
 * first-person hand's lookups with it. Each stack call stamps askedAt with System.nanoTime, so
 * package code can see when the hand last asked. With no preview set, the held stack passes
 * through unchanged.
 */
package punchy.client.menu.mc;

import net.minecraft.world.item.ItemStack;

/** The stack the live hand shows, read by the first-person hand through the renderStack graft. */
public final class HeldPreview {
    private static ItemStack stack;
    private static long askedAt = Long.MIN_VALUE;

    private HeldPreview() {
    }

    static void set(ItemStack shown) {
        stack = shown;
    }

    static void clear() {
        stack = null;
    }

    /** When stack was last called, in System.nanoTime; Long.MIN_VALUE before any call. */
    static long askedAt() {
        return askedAt;
    }

    /** The stack the first-person hand renders: the preview stack while one is set, else held. */
    public static ItemStack stack(ItemStack held) {
        askedAt = System.nanoTime();
        return stack != null ? stack : held;
    }
}
