/*
 * Wraps a texture id string; ShowcaseScreen parses it as a ResourceLocation when it draws a quad.
 */
package punchy.client.menu.core;

public record TexKey(String id) {
}
