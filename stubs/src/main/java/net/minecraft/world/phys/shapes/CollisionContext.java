// Stand-in for Minecraft 1.21.1's net.minecraft.world.phys.shapes.CollisionContext: who asks for a shape (nobody in particular here).
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext empty() {
        return new CollisionContext() { };
    }
}
