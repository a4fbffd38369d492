// Stand-in for Sable's EntityMovementExtension, which Sable's mixin adds to the game's Entity (the stand-in Entity implements it):
// the sub-level an entity moves with.
package dev.ryanhcode.sable.mixinterface.entity.entity_sublevel_collision;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

public interface EntityMovementExtension {
    void sable$setTrackingSubLevel(ServerSubLevel subLevel);

    ServerSubLevel sable$getTrackingSubLevel();
}
