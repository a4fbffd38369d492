// Stand-in for Sable's dev.ryanhcode.sable.companion.math.Pose3d: world = orientation · (local − rotationPoint) + position.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public class Pose3d implements Pose3dc {
    public final Vector3d position = new Vector3d();
    public final Quaterniond orientation = new Quaterniond();
    public final Vector3d rotationPoint = new Vector3d();

    @Override
    public Vec3 transformPosition(Vec3 local) {
        Vector3d v = new Vector3d(local.x, local.y, local.z).sub(rotationPoint);
        orientation.transform(v).add(position);
        return new Vec3(v.x, v.y, v.z);
    }

    @Override
    public Vector3d transformNormal(Vector3dc local, Vector3d dest) {
        return orientation.transform(local, dest);
    }

    @Override
    public Vector3d transformNormalInverse(Vector3dc world, Vector3d dest) {
        return orientation.transformInverse(world, dest);
    }
}
