/*
 * Registers two MISC entity types under energy_turrets: a seat entity and the energy projectile
 * that ProjectileCapTracker counts per level. Both send updates to clients every tick
 * (updateInterval 1), so their position on clients never lags by more than one tick.
 */
package net.mellalor.energy_turrets.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.mellalor.energy_turrets.entity.EnergyProjectileEntity;
import net.mellalor.energy_turrets.entity.TurretSeatEntity;

public final class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "energy_turrets");

    /**
     * A 0 by 0 box gives the seat nothing to collide with or be hit by; clients track it only
     * within 8 chunks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<TurretSeatEntity>> TURRET_SEAT_ENTITY =
            ENTITY_TYPES.register("turret_seat_entity", () -> EntityType.Builder
                    .of(TurretSeatEntity::new, MobCategory.MISC)
                    .sized(0F, 0F)
                    .clientTrackingRange(8)
                    .updateInterval(1)
                    .build("turret_seat_entity"));

    /**
     * The 0.25 box keeps hits tight, and a tracking range of 96 chunks lets clients see shots far
     * beyond the seat's 8-chunk range.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<EnergyProjectileEntity>> ENERGY_PROJECTILE =
            ENTITY_TYPES.register("energy_projectile", () -> EntityType.Builder
                    .<EnergyProjectileEntity>of(EnergyProjectileEntity::new, MobCategory.MISC)
                    .sized(0.25F, 0.25F)
                    .clientTrackingRange(96)
                    .updateInterval(1)
                    .build("energy_projectile"));

    private ModEntities() {
    }

    public static void register(IEventBus bus) {
        ENTITY_TYPES.register(bus);
    }
}
