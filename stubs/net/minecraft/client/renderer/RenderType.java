// Stand-in for Minecraft's RenderType: a name and a texture, one object for each pair.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class RenderType {
    private static final Map<String, RenderType> TYPES = new HashMap<>();

    private final String name;
    private final ResourceLocation texture;

    private RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType guiTextured(ResourceLocation texture) {
        return of("gui_textured", texture);
    }

    public static RenderType itemEntityTranslucentCull(ResourceLocation texture) {
        return of("item_entity_translucent_cull", texture);
    }

    private static RenderType of(String name, ResourceLocation texture) {
        return TYPES.computeIfAbsent(name + " " + texture, key -> new RenderType(name, texture));
    }

    /**
     * Always QUADS here; Minecraft gives each render type its own mode.
     */
    public VertexFormat.Mode mode() {
        return VertexFormat.Mode.QUADS;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "RenderType[" + name + ":CompositeState[texture[Optional[" + texture + "](blur=false, mipmap=false)]]]";
    }
}
