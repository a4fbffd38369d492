// Stand-in for Minecraft 1.21.1's net.minecraft.server.level.ServerEntity: the server's tracker of one entity for clients.
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;

public class ServerEntity {
    public ServerEntity(ServerLevel level, Entity entity) {
    }
}
