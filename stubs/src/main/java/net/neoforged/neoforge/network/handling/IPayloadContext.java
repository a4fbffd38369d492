// Stand-in for NeoForge 21.1's net.neoforged.neoforge.network.handling.IPayloadContext: who sent a payload, and the receiving side's work queue.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The sender's ServerPlayer on the server; the LocalPlayer on the client. */
    Player player();

    /** Runs the task on the receiving side's next tick. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
