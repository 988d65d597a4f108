/*
 * Holds what the menu asks the live hand to show each frame: a clip and time for the pose, a use
 * mode, an alpha, and the screen rectangle from x0,y0 to x1,y1. crop maps that rectangle's shape
 * onto a frame.
 */
package punchy.client.menu.core;

/** The live-hand request, reused from frame to frame. */
public final class LiveHand {
    /** The animation clip, opaque to the menu. */
    public Object clip;
    /** Seconds into the clip. */
    public float time;
    /** 0 the item at rest, 1 the item in use, 2 a loaded crossbow. */
    public int use;
    public float alpha = 1f;
    public int x0;
    public int y0;
    public int x1;
    public int y1;

    /**
     * Fills out with {left, top, right, bottom} as fractions of a width by height frame: the centred
     * region with the rectangle's aspect ratio and zoom percent of the frame's height, shrunk to the
     * frame's width when wider.
     */
    public void crop(int width, int height, float zoom, float[] out) {
        float h = zoom / 100f;
        // Example: a 160 by 90 rectangle in a 1920 by 1080 frame at zoom 50 gives h 0.5 and w 0.5
        // × 1080 × 160 / 90 / 1920 = 0.5, so the result is {0.25, 0.25, 0.75, 0.75}.
        float w = h * height * (x1 - x0) / (y1 - y0) / width;
        if (w > 1) {
            h /= w;
            w = 1;
        }
        out[0] = (1 - w) / 2;
        out[1] = (1 - h) / 2;
        out[2] = (1 + w) / 2;
        out[3] = (1 + h) / 2;
    }
}
