/*
 * Registers three turret blocks under the energy_turrets namespace and a block item for each, all
 * made by one helper that differs only in id and TurretVariant. Each item supplier resolves its
 * block through the holder's get(), so that block must already be registered when the item is
 * built.
 */
package net.mellalor.energy_turrets.registry;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.mellalor.energy_turrets.block.BasicEnergyTurretBlock;
import net.mellalor.energy_turrets.block.TurretVariant;
import net.mellalor.energy_turrets.item.TurretBlockItem;

public final class ModBlocks {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("energy_turrets");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("energy_turrets");

    /**
     * These three holders are also the blocks ModBlockEntities lists as valid hosts for the turret
     * block entity.
     */
    public static final DeferredBlock<BasicEnergyTurretBlock> BLUE_ENERGY_TURRET =
            registerTurret("blue_energy_turret", TurretVariant.BLUE);
    public static final DeferredBlock<BasicEnergyTurretBlock> GREEN_ENERGY_TURRET =
            registerTurret("green_energy_turret", TurretVariant.GREEN);
    public static final DeferredBlock<BasicEnergyTurretBlock> RED_ENERGY_TURRET =
            registerTurret("red_energy_turret", TurretVariant.RED);

    /**
     * Each item reuses its block's id, so block and item share one registry name.
     */
    public static final DeferredItem<BlockItem> BLUE_ENERGY_TURRET_ITEM = registerTurretItem("blue_energy_turret", BLUE_ENERGY_TURRET);
    public static final DeferredItem<BlockItem> GREEN_ENERGY_TURRET_ITEM = registerTurretItem("green_energy_turret", GREEN_ENERGY_TURRET);
    public static final DeferredItem<BlockItem> RED_ENERGY_TURRET_ITEM = registerTurretItem("red_energy_turret", RED_ENERGY_TURRET);

    private ModBlocks() {
    }

    private static DeferredBlock<BasicEnergyTurretBlock> registerTurret(String name, TurretVariant variant) {
        // Hardness 3.0 and blast resistance 6.0; breaking without the correct tool drops nothing,
        // and noOcclusion keeps the faces of neighbouring blocks from being culled behind the
        // turret.
        return BLOCKS.register(name, () -> new BasicEnergyTurretBlock(BlockBehaviour.Properties.of()
                .mapColor(MapColor.METAL)
                .strength(3.0F, 6.0F)
                .sound(SoundType.METAL)
                .requiresCorrectToolForDrops()
                .noOcclusion(), variant));
    }

    private static DeferredItem<BlockItem> registerTurretItem(String name, DeferredBlock<BasicEnergyTurretBlock> block) {
        return ITEMS.register(name, () -> new TurretBlockItem(block.get(), new Item.Properties()));
    }

    /**
     * Both registers must be attached to the mod event bus, or every holder above stays unbound
     * and calling get() on it fails.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
    }
}
