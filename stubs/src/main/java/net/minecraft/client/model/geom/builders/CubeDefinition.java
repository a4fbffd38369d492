// Stand-in for Minecraft 1.21.1's net.minecraft.client.model.geom.builders.CubeDefinition: one box of a part, baked
// into a ModelPart.Cube for a texture size.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

record CubeDefinition(int u, int v, float x, float y, float z, float w, float h, float d, CubeDeformation grow) {
    ModelPart.Cube bake(int texWidth, int texHeight) {
        return new ModelPart.Cube(u, v, x, y, z, w, h, d, grow.grow, grow.grow, grow.grow, texWidth, texHeight);
    }
}
