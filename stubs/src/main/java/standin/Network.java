// Stand-in for the game's network connection: payloads are encoded with their registered codec, decoded on the
// other side and handed to their handler; enqueued work runs on that side's next tick.
package standin;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Unlike the game's connection, a payload is encoded and decoded at once on the sending thread and
 * its handler runs before the send returns, with one client only.
 */
public final class Network {
    /** How far, in chunks, a client has the world loaded around its player. */
    public static final int VIEW_DISTANCE = 12;

    private record Registration(StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler, boolean toServer) {
    }

    private static final Map<ResourceLocation, Registration> REGISTERED = new HashMap<>();
    private static final Queue<Runnable> SERVER_WORK = new ArrayDeque<>();
    private static final Queue<Runnable> CLIENT_WORK = new ArrayDeque<>();
    /** The server's player for the one client; set by Game. */
    static ServerPlayer clientPlayer;

    private Network() {
    }

    public static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                                IPayloadHandler<T> handler, boolean toServer) {
        if (REGISTERED.putIfAbsent(type.id(), new Registration(codec, handler, toServer)) != null) {
            throw new IllegalStateException("Payload " + type.id() + " registered twice");
        }
    }

    public static boolean isRegistered(ResourceLocation id, boolean toServer) {
        Registration r = REGISTERED.get(id);
        return r != null && r.toServer == toServer;
    }

    public static void toServer(CustomPacketPayload payload) {
        deliver(payload, true, clientPlayer, SERVER_WORK);
    }

    /** To the client, if its player is in that level within view distance of the chunk. */
    public static void toClientsTracking(ServerLevel level, ChunkPos chunk, CustomPacketPayload payload) {
        ServerPlayer p = clientPlayer;
        if (p == null || p.level() != level) return;
        ChunkPos at = new ChunkPos(p.blockPosition());
        // The game sends to players whose tracked chunks include this one; here the test is a
        // square of fixed radius 12 chunks around the player's current chunk.
        if (Math.max(Math.abs(at.x - chunk.x), Math.abs(at.z - chunk.z)) <= VIEW_DISTANCE) {
            deliver(payload, false, Minecraft.getInstance().player, CLIENT_WORK);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(CustomPacketPayload payload, boolean toServer, Player receiverSidePlayer, Queue<Runnable> work) {
        ResourceLocation id = payload.type().id();
        Registration r = REGISTERED.get(id);
        if (r == null || r.toServer != toServer) {
            throw new IllegalStateException("No payload " + id + " registered to the " + (toServer ? "server" : "client"));
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        ((StreamCodec) r.codec).encode(buf, payload);
        Object decoded = ((StreamCodec) r.codec).decode(buf);
        if (buf.readableBytes() != 0) throw new IllegalStateException("Payload " + id + " left " + buf.readableBytes() + " bytes unread");
        IPayloadContext context = new IPayloadContext() {
            @Override
            public Player player() {
                return receiverSidePlayer;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                CompletableFuture<Void> done = new CompletableFuture<>();
                // Work queued here runs on that side's next tick in this host, not on the game's
                // main thread executor.
                work.add(() -> {
                    task.run();
                    done.complete(null);
                });
                return done;
            }
        };
        ((IPayloadHandler) r.handler).handle((CustomPacketPayload) decoded, context);
    }

    static void runServerWork() {
        runAll(SERVER_WORK);
    }

    static void runClientWork() {
        runAll(CLIENT_WORK);
    }

    private static void runAll(Queue<Runnable> queue) {
        for (int n = queue.size(); n > 0; n--) queue.poll().run();
    }

    /** A new world drops what the old connection had queued. */
    static void reset(ServerPlayer player) {
        clientPlayer = player;
        SERVER_WORK.clear();
        CLIENT_WORK.clear();
    }
}
