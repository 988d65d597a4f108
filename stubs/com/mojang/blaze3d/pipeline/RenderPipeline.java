// Stand-in for Minecraft's RenderPipeline: the builder takes its settings and keeps none.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;

public class RenderPipeline {
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder withLocation(ResourceLocation location) {
            return this;
        }

        public Builder withVertexShader(String shader) {
            return this;
        }

        public Builder withFragmentShader(String shader) {
            return this;
        }

        public Builder withSampler(String sampler) {
            return this;
        }

        public Builder withDepthTestFunction(DepthTestFunction function) {
            return this;
        }

        public Builder withDepthWrite(boolean write) {
            return this;
        }

        public Builder withColorWrite(boolean color, boolean alpha) {
            return this;
        }

        public Builder withVertexFormat(VertexFormat format, VertexFormat.Mode mode) {
            return this;
        }

        /**
         * build returns a pipeline that keeps none of the settings given above, unlike
         * Minecraft's, whose pipeline carries them.
         */
        public RenderPipeline build() {
            return new RenderPipeline();
        }
    }
}
