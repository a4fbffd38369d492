// Stand-in for Minecraft 1.21.1's net.minecraft.client.model.Model: holds the render type function; as the mod
// declares its own renderToBuffer shape, there is no abstract renderToBuffer here.
package net.minecraft.client.model;

import java.util.function.Function;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public abstract class Model {
    protected final Function<ResourceLocation, RenderType> renderType;

    public Model(Function<ResourceLocation, RenderType> renderType) {
        this.renderType = renderType;
    }

    public final RenderType renderType(ResourceLocation location) {
        return renderType.apply(location);
    }
}
