package net.mellalor.energy_turrets.network;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.mellalor.energy_turrets.block.BasicEnergyTurretBE;

/**
 * S2C: server broadcasts a firing event to all clients tracking the turret chunk.
 * Each receiving client calls {@link BasicEnergyTurretBE#addMuzzleFlash(long)} to
 * spawn a client-side muzzle flash on their copy of the BE.
 */
public record MuzzleFlashPayload(BlockPos turretPos) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<MuzzleFlashPayload> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("energy_turrets", "muzzle_flash")
            );

    /**
     * The wire format is just the block position, encoded with the reflectively resolved codec.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MuzzleFlashPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ModCodecs.BLOCK_POS, MuzzleFlashPayload::turretPos,
                    MuzzleFlashPayload::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Client-side handler. The actual muzzle flash animation state lives on
     * {@link BasicEnergyTurretBE}; we just ping it with the current time.
     */
    public static void handle(MuzzleFlashPayload payload, IPayloadContext context) {
        // The work is queued onto the main thread, so the client level and its block entities are
        // not touched from the network thread.
        context.enqueueWork(() -> {
            Minecraft mc = Minecraft.getInstance();
            // A flash that arrives while no world is loaded is dropped.
            if (mc.level == null) return;

            BlockEntity be = mc.level.getBlockEntity(payload.turretPos());
            // If the position is unloaded or holds a different block, the flash is ignored.
            if (be instanceof BasicEnergyTurretBE turret) {
                // Uses wall-clock milliseconds rather than game ticks, so the block entity must
                // read its flash times against the same clock.
                turret.addMuzzleFlash(System.currentTimeMillis());
            }
        });
    }
}
