/*
 * Registers the two turret payloads: fire input travels client to server, muzzle flashes travel
 * server to client, and each is decoded with its payload's codec and passed to that payload's
 * static handle method.
 */
package net.mellalor.energy_turrets.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ModTurretNetwork {
    private ModTurretNetwork() {}

    /** Registers the turret payloads and their handlers. */
    public static void register(RegisterPayloadHandlersEvent event) {
        // Both registrations go through this one registrar, so both payloads share the version
        // string "1".
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(
                TurretFireInputPayload.TYPE,
                TurretFireInputPayload.STREAM_CODEC,
                (payload, context) -> TurretFireInputPayload.handle(payload, context)
        );
        registrar.playToClient(
                MuzzleFlashPayload.TYPE,
                MuzzleFlashPayload.STREAM_CODEC,
                (payload, context) -> MuzzleFlashPayload.handle(payload, context)
        );
    }
}
