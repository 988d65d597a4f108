package punchy.client.menu.core;

import java.util.List;

/** A held item's model as textured quads, with the point it pivots around. */
public record HeldModel(List<Quad> quads, float[] pivot) {
    /** Four corners (x y z each), their uvs as fractions of the texture, the summed normal and the color. */
    public record Quad(TexKey texture, int texW, int texH, float[] corners, float[] uv, float[] normal, int color) {
    }
}
