// Stand-in for Sable's dev.ryanhcode.sable.api.entity.EntitySubLevelUtil: entity helpers for sub-levels.
package dev.ryanhcode.sable.api.entity;

import net.minecraft.world.entity.Entity;

public final class EntitySubLevelUtil {
    private EntitySubLevelUtil() {
    }

    /** Makes the entity's last position its current one, so a teleport counts as no movement. */
    public static void setOldPosNoMovement(Entity entity) {
        entity.xo = entity.getX();
        entity.yo = entity.getY();
        entity.zo = entity.getZ();
    }
}
