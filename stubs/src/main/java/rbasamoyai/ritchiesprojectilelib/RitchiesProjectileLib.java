// Stand-in for Ritchie's Projectile Library's rbasamoyai.ritchiesprojectilelib.RitchiesProjectileLib: keeps chunks on a projectile's path loaded.
package rbasamoyai.ritchiesprojectilelib;

import net.minecraft.server.level.ServerLevel;

public final class RitchiesProjectileLib {
    private RitchiesProjectileLib() {
    }

    /** Marks the chunk force-loaded in the level. */
    public static void queueForceLoad(ServerLevel level, int chunkX, int chunkZ) {
        level.setChunkForced(chunkX, chunkZ, true);
    }
}
