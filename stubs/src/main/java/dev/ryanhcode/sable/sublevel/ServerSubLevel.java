// Stand-in for Sable's dev.ryanhcode.sable.sublevel.ServerSubLevel: a moving part of a level (a ship) holding the
// blocks between min and max. Each server tick it ticks the sub-level actors among their block entities.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.companion.math.Pose3d;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.joml.Vector3d;

public class ServerSubLevel {
    /** Seconds per physics step. */
    public static final double TIME_STEP = 0.05;

    private final ServerLevel level;
    private final BlockPos min, max;
    private final Pose3d pose = new Pose3d();
    /** Blocks per second; what its RigidBodyHandle gives. */
    public final Vector3d linearVelocity = new Vector3d();
    private final RigidBodyHandle handle = new RigidBodyHandle(linearVelocity);

    public ServerSubLevel(ServerLevel level, BlockPos min, BlockPos max) {
        this.level = level;
        this.min = min;
        this.max = max;
        level.subLevels().add(this);
    }

    public Pose3d logicalPose() {
        return pose;
    }

    public boolean contains(BlockPos pos) {
        return pos.getX() >= min.getX() && pos.getX() <= max.getX() && pos.getY() >= min.getY() && pos.getY() <= max.getY()
                && pos.getZ() >= min.getZ() && pos.getZ() <= max.getZ();
    }

    /** Host-only: one game tick, then one physics step, for every actor inside. */
    public void tick() {
        for (BlockEntity be : level.blockEntities()) {
            if (contains(be.getBlockPos()) && be instanceof BlockEntitySubLevelActor actor) {
                actor.sable$tick(this);
                actor.sable$physicsTick(this, handle, TIME_STEP);
            }
        }
    }
}
