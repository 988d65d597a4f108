// Stand-in for Minecraft's ARGB.
package net.minecraft.util;

public final class ARGB {
    private ARGB() {
    }

    public static int color(int a, int r, int g, int b) {
        return a << 24 | r << 16 | g << 8 | b;
    }
}
