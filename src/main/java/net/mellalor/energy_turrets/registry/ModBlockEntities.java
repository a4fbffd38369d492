/*
 * Registers one block entity type, built by BasicEnergyTurretBE::new and valid on the blue, green
 * and red turret blocks from ModBlocks. The type is built inside the registry supplier, so those
 * blocks are resolved with get() only when registration runs, after their own entries exist. The
 * builder is finished through buildType rather than a direct build call.
 */
package net.mellalor.energy_turrets.registry;

import java.lang.reflect.Method;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.mellalor.energy_turrets.block.BasicEnergyTurretBE;

public final class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "energy_turrets");

    /**
     * The block array names every block allowed to host this entity; a turret block left out of it
     * could not carry the block entity.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BasicEnergyTurretBE>> BASIC_ENERGY_TURRET_BE =
            BLOCK_ENTITIES.register("basic_energy_turret", () -> buildType(
                    BlockEntityType.Builder.of(BasicEnergyTurretBE::new,
                            new Block[]{ModBlocks.BLUE_ENERGY_TURRET.get(),
                                    ModBlocks.GREEN_ENERGY_TURRET.get(),
                                    ModBlocks.RED_ENERGY_TURRET.get()})));

    private ModBlockEntities() {
    }

    /**
     * Calls BlockEntityType.Builder#build reflectively, accepting either a no-argument
     * signature or a single-argument one (which is passed null).
     */
    private static <T extends BlockEntity> BlockEntityType<T> buildType(BlockEntityType.Builder<T> builder) {
        try {
            // getMethods returns only public methods, inherited ones included, in no fixed order;
            // the first build with zero or one parameter wins and later overloads are never tried.
            for (Method method : builder.getClass().getMethods()) {
                if (!method.getName().equals("build")) continue;
                if (method.getParameterCount() == 0) {
                    @SuppressWarnings("unchecked")
                    BlockEntityType<T> type = (BlockEntityType<T>) method.invoke(builder);
                    return type;
                }
                // A one-parameter build receives null as its only argument; build overloads with
                // two or more parameters are skipped.
                if (method.getParameterCount() == 1) {
                    @SuppressWarnings("unchecked")
                    BlockEntityType<T> type = (BlockEntityType<T>) method.invoke(builder, (Object) null);
                    return type;
                }
            }
        } catch (ReflectiveOperationException e) {
            // Reflective failures, including an exception thrown inside build itself, are rethrown
            // unchecked and stop registration.
            throw new RuntimeException("Reflective BlockEntityType.Builder#build call failed", e);
        }
        // Reached only when no public build takes zero or one parameter.
        throw new IllegalStateException("Could not find BlockEntityType.Builder#build via reflection");
    }

    public static void register(IEventBus bus) {
        BLOCK_ENTITIES.register(bus);
    }
}
