// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.EntityDimensions: an entity type's box size.
package net.minecraft.world.entity;

public record EntityDimensions(float width, float height) {
    public static EntityDimensions scalable(float width, float height) {
        return new EntityDimensions(width, height);
    }
}
