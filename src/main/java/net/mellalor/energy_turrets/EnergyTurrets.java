package net.mellalor.energy_turrets;

import com.mojang.logging.LogUtils;

import java.util.Random;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.mellalor.energy_turrets.network.ModTurretNetwork;
import net.mellalor.energy_turrets.registry.ModBlockEntities;
import net.mellalor.energy_turrets.registry.ModBlocks;
import net.mellalor.energy_turrets.registry.ModEntities;
import net.mellalor.energy_turrets.registry.ModSounds;

import org.slf4j.Logger;

/**
 * Mod entrypoint. NeoForge calls the constructor when loading the mod jar.
 *
 * <p>All the registries are hooked up to the mod event bus here.
 */
@Mod(EnergyTurrets.MOD_ID)
public class EnergyTurrets {

    public static final String MOD_ID = "energy_turrets";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * {@link Random} shared by every thread; {@link Random} is thread-safe.
     */
    public static final Random RANDOM = new Random();

    /**
     * Each register call attaches its deferred register to the mod bus. Payloads are registered
     * when the bus fires the event that ModTurretNetwork::register listens for, not during this
     * call.
     */
    public EnergyTurrets(IEventBus modEventBus) {
        ModBlocks.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModEntities.register(modEventBus);
        ModSounds.register(modEventBus);
        modEventBus.addListener(ModTurretNetwork::register);
    }
}
