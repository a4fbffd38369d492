package net.mellalor.energy_turrets.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.mellalor.energy_turrets.EnergyTurrets;
import net.mellalor.energy_turrets.entity.TurretSeatEntity;
import net.mellalor.energy_turrets.network.ModNetworking;
import net.mellalor.energy_turrets.network.TurretFireInputPayload;

/**
 * Client-side: while seated on a turret, mirror the attack-key state into a
 * {@link TurretFireInputPayload} for the server. Sent on change only — press and release — never every tick.
 */
@EventBusSubscriber(modid = "energy_turrets", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class TurretClientInputHandler {

    /**
     * Last key state sent. It is static, so one value covers the local player across all turrets
     * and is reset only on dismount.
     */
    private static boolean wasFiring = false;

    private TurretClientInputHandler() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) {
            return;
        }

        if (!(player.getVehicle() instanceof TurretSeatEntity seat)) {
            // Clear the edge when no longer seated so the first press after re-mounting fires.
            wasFiring = false;
            return;
        }

        boolean firing = mc.options.keyAttack.isDown();
        // Only transitions go out: holding the key sends one true, releasing sends one false. The
        // server must hold the firing state between payloads.
        if (firing != wasFiring) {
            wasFiring = firing;
            // Logs at info level on every press and release while seated.
            EnergyTurrets.LOGGER.info("[energy_turrets] client: attack key state changed to " + firing
                    + ", sending fire-input payload for " + seat.getTurretPos());
            ModNetworking.sendToServer(new TurretFireInputPayload(seat.getTurretPos(), firing));
        }
    }
}
