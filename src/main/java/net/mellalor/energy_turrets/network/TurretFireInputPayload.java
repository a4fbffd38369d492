/*
 * Carries a turret position and a firing flag from client to server. The handle method first
 * checks that the sender is a ServerPlayer. It then checks that the player rides a
 * TurretSeatEntity bound to that same position and that a BasicEnergyTurretBE sits there, and only
 * then passes the flag to setOnFire. Each rejected case is logged and otherwise ignored.
 */
package net.mellalor.energy_turrets.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.mellalor.energy_turrets.EnergyTurrets;
import net.mellalor.energy_turrets.block.BasicEnergyTurretBE;
import net.mellalor.energy_turrets.entity.TurretSeatEntity;

/**
 * C2S: player pressed (or released) the fire button while seated in a turret vehicle.
 * The server sets the turret BE's onFire flag.
 */
public record TurretFireInputPayload(BlockPos turretPos, boolean firing) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<TurretFireInputPayload> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("energy_turrets", "turret_fire_input")
            );

    /**
     * Wire order follows the codec order: position via ModCodecs.BLOCK_POS, then the flag via
     * ModCodecs.BOOL, and decoding hands both to the record constructor in that order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TurretFireInputPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ModCodecs.BLOCK_POS, TurretFireInputPayload::turretPos,
                    ModCodecs.BOOL, TurretFireInputPayload::firing,
                    TurretFireInputPayload::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** Server-side handler. */
    public static void handle(TurretFireInputPayload payload, IPayloadContext context) {
        // The sender check runs before enqueueWork, so a payload whose sender is not a
        // ServerPlayer is dropped without scheduling any work.
        Player player = context.player();
        if (!(player instanceof ServerPlayer serverPlayer)) {
            EnergyTurrets.LOGGER.info("[energy_turrets] server: fire-input payload ignored, context.player() was not a ServerPlayer");
            return;
        }
        // The vehicle, seat and block entity lookups run inside enqueueWork, which defers them to
        // the main game thread rather than the thread that received the payload.
        context.enqueueWork(() -> {
            Entity vehicle = serverPlayer.getVehicle();
            if (!(vehicle instanceof TurretSeatEntity seat)) {
                EnergyTurrets.LOGGER.info("[energy_turrets] server: fire-input payload ignored, player's vehicle was "
                        + (vehicle == null ? "null" : vehicle.getClass().getName()) + " not a TurretSeatEntity");
                return;
            }
            // Require the player to declare the SAME turret the seat states. Rejects C2S
            // spoof attempts for unrelated block positions.
            if (!payload.turretPos().equals(seat.getTurretPos())) {
                EnergyTurrets.LOGGER.info("[energy_turrets] server: fire-input payload ignored, payload turret pos "
                        + payload.turretPos() + " did not match seat's turret pos " + seat.getTurretPos());
                return;
            }
            // The lookup uses the payload position only after it has matched the seat's, so a
            // rider can only reach the turret their seat points at; anything else found there
            // changes nothing.
            BlockEntity be = serverPlayer.serverLevel().getBlockEntity(payload.turretPos());
            if (be instanceof BasicEnergyTurretBE turret) {
                EnergyTurrets.LOGGER.info("[energy_turrets] server: setting onFire=" + payload.firing()
                        + " on turret at " + payload.turretPos());
                // The flag is applied as sent, so a press payload (true) followed by a release
                // payload (false) switches firing on and then off.
                turret.setOnFire(payload.firing());
            } else {
                EnergyTurrets.LOGGER.info("[energy_turrets] server: fire-input payload ignored, no BasicEnergyTurretBE at "
                        + payload.turretPos() + " (found " + (be == null ? "null" : be.getClass().getName()) + ")");
            }
        });
    }
}
