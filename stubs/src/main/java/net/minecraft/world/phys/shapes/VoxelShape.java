// Stand-in for Minecraft 1.21.1's net.minecraft.world.phys.shapes.VoxelShape: here one box in block-local units, or none.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    private final AABB box;

    VoxelShape(AABB box) {
        this.box = box;
    }

    public boolean isEmpty() {
        return box == null;
    }

    /** The box, in block-local coordinates (0 to 1); null when empty. */
    public AABB bounds() {
        return box;
    }
}
