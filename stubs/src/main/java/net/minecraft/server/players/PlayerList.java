// Stand-in for Minecraft 1.21.1's net.minecraft.server.players.PlayerList: the players online.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    /** Host-only: a player joins. */
    public void add(ServerPlayer player) {
        players.add(player);
    }

    /**
     * A linear scan here; the game uses a UUID-keyed map.
     */
    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer p : players) if (p.getUUID().equals(uuid)) return p;
        return null;
    }
}
