// Stand-in for Sable's dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle: a sub-level's rigid body; here its linear velocity.
package dev.ryanhcode.sable.api.physics.handle;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public class RigidBodyHandle {
    private final Vector3dc linearVelocity;

    public RigidBodyHandle(Vector3dc linearVelocity) {
        this.linearVelocity = linearVelocity;
    }

    /** Writes the body's velocity (blocks per second) into dest. */
    public Vector3d getLinearVelocity(Vector3d dest) {
        return dest.set(linearVelocity);
    }
}
