// Stand-in for Minecraft 1.21.1's net.minecraft.client.model.geom.EntityModelSet: bakes the layers registered through
// EntityRenderersEvent.RegisterLayerDefinitions (kept in standin.Renderer).
package net.minecraft.client.model.geom;

import java.util.function.Supplier;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import standin.Renderer;

public class EntityModelSet {
    public ModelPart bakeLayer(ModelLayerLocation location) {
        Supplier<LayerDefinition> layer = Renderer.LAYERS.get(location);
        if (layer == null) {
            throw new IllegalArgumentException("No model for layer " + location);
        }
        return layer.get().bakeRoot();
    }
}
