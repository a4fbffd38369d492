// Stand-in for NeoForge 21.1's net.neoforged.neoforge.network.PacketDistributor: sends payloads through the stand-in's connection (standin.Network).
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import standin.Network;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** Client side: to the server. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Network.toServer(payload);
        for (CustomPacketPayload p : payloads) Network.toServer(p);
    }

    /** Server side: to every player whose client has that chunk loaded. */
    public static void sendToPlayersTrackingChunk(ServerLevel level, ChunkPos chunkPos, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Network.toClientsTracking(level, chunkPos, payload);
        for (CustomPacketPayload p : payloads) Network.toClientsTracking(level, chunkPos, p);
    }
}
