// Stand-in for Sable's dev.ryanhcode.sable.companion.math.Pose3dc: a read-only pose from a sub-level's local space to the world.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public interface Pose3dc {
    Vec3 transformPosition(Vec3 local);

    Vector3d transformNormal(Vector3dc local, Vector3d dest);

    Vector3d transformNormalInverse(Vector3dc world, Vector3d dest);
}
