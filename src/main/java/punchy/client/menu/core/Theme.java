/*
 * Works on packed ARGB ints: alpha reads the top byte unsigned, and mulAlpha scales it while
 * keeping RGB, so 0x80 at 0.5 becomes 0x40.
 */
package punchy.client.menu.core;

/** Colour helpers for packed ARGB values. */
public final class Theme {
    private Theme() {
    }

    public static int alpha(int argb) {
        return argb >>> 24;
    }

    /** The colour with its alpha multiplied by alpha, clamped to 0..1. */
    public static int mulAlpha(int argb, float alpha) {
        int a = Math.round(alpha(argb) * Math.max(0f, Math.min(1f, alpha)));
        return a << 24 | argb & 0xFFFFFF;
    }
}
