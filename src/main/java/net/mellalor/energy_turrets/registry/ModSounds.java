/*
 * Registers seven shot sound events, three plain, three green and one red, and offers one picker
 * per set. Each event uses variable range, so how far it is heard follows the volume it is played
 * at. The pickers call get() on the holders, so they work only after SOUND_EVENTS has been
 * registered on the mod bus.
 */
package net.mellalor.energy_turrets.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.mellalor.energy_turrets.EnergyTurrets;

public final class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(Registries.SOUND_EVENT, "energy_turrets");

    public static final DeferredHolder<SoundEvent, SoundEvent> TURRET_SHOOT_1 = register("turret_shoot_1");
    public static final DeferredHolder<SoundEvent, SoundEvent> TURRET_SHOOT_2 = register("turret_shoot_2");
    public static final DeferredHolder<SoundEvent, SoundEvent> TURRET_SHOOT_3 = register("turret_shoot_3");

    public static final DeferredHolder<SoundEvent, SoundEvent> TURRET_SHOOT_GREEN_1 = register("turret_shoot_green_1");
    public static final DeferredHolder<SoundEvent, SoundEvent> TURRET_SHOOT_GREEN_2 = register("turret_shoot_green_2");
    public static final DeferredHolder<SoundEvent, SoundEvent> TURRET_SHOOT_GREEN_3 = register("turret_shoot_green_3");

    public static final DeferredHolder<SoundEvent, SoundEvent> TURRET_SHOOT_RED_1 = register("turret_shoot_red_1");

    private ModSounds() {
    }

    /**
     * The event's id is the same energy_turrets:name as its registry entry.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        return SOUND_EVENTS.register(name,
                () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("energy_turrets", name)));
    }

    public static SoundEvent randomShootSound() {
        // nextInt(3) yields 0, 1 or 2, so each plain sound has a one in three chance; the default
        // arm takes 2.
        return switch (EnergyTurrets.RANDOM.nextInt(3)) {
            case 0 -> TURRET_SHOOT_1.get();
            case 1 -> TURRET_SHOOT_2.get();
            default -> TURRET_SHOOT_3.get();
        };
    }

    public static SoundEvent randomGreenShootSound() {
        // Same three-way draw as the plain set, using the green variants.
        return switch (EnergyTurrets.RANDOM.nextInt(3)) {
            case 0 -> TURRET_SHOOT_GREEN_1.get();
            case 1 -> TURRET_SHOOT_GREEN_2.get();
            default -> TURRET_SHOOT_GREEN_3.get();
        };
    }

    /**
     * With a single red sound there is no draw, so the shared RANDOM is not advanced.
     */
    public static SoundEvent randomRedShootSound() {
        return TURRET_SHOOT_RED_1.get();
    }

    public static void register(IEventBus bus) {
        SOUND_EVENTS.register(bus);
    }
}
