/*
 * Registers the client-side pieces the turret needs on the mod bus: the turret model's layer
 * definition, renderers for the turret block entity, the energy projectile and the seat entity,
 * and a custom item renderer. The layer registered here is the one BasicEnergyTurretRenderer later
 * bakes through its provider context, so both sides rely on the same
 * BasicEnergyTurretModel.LAYER_LOCATION.
 */
package net.mellalor.energy_turrets.client;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.mellalor.energy_turrets.client.render.BasicEnergyTurretModel;
import net.mellalor.energy_turrets.client.render.BasicEnergyTurretRenderer;
import net.mellalor.energy_turrets.client.render.EnergyProjectileRenderer;
import net.mellalor.energy_turrets.client.render.TurretItemRenderer;
import net.mellalor.energy_turrets.client.render.TurretSeatRenderer;
import net.mellalor.energy_turrets.registry.ModBlockEntities;
import net.mellalor.energy_turrets.registry.ModBlocks;
import net.mellalor.energy_turrets.registry.ModEntities;

/** Client-only registration of model layers, renderers and item client extensions on the mod bus. */
@EventBusSubscriber(modid = "energy_turrets", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class TurretClientSetup {
    private TurretClientSetup() {
    }

    @SubscribeEvent
    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // The renderer bakes this exact location, so renaming one side means renaming the other.
        event.registerLayerDefinition(BasicEnergyTurretModel.LAYER_LOCATION, BasicEnergyTurretModel::createBodyLayer);
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each constructor reference is a factory that is handed the renderer provider context
        // when the game builds its renderers.
        event.registerBlockEntityRenderer(ModBlockEntities.BASIC_ENERGY_TURRET_BE.get(), BasicEnergyTurretRenderer::new);
        event.registerEntityRenderer(ModEntities.ENERGY_PROJECTILE.get(), EnergyProjectileRenderer::new);
        // The seat is an entity of its own and needs a renderer registered like any other entity
        // type.
        event.registerEntityRenderer(ModEntities.TURRET_SEAT_ENTITY.get(), TurretSeatRenderer::new);
    }

    /** Item-side client extension: a lazily created custom item renderer shared by all three turret colors. */
    @SubscribeEvent
    public static void registerClientExtensions(RegisterClientExtensionsEvent event) {
        // One extension instance is registered for all three turret items, so they share its
        // single renderer field.
        event.registerItem(new IClientItemExtensions() {
            // Stays null until an item first asks for its renderer.
            private TurretItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The first call builds the renderer, and every later call returns that same
                // instance.
                if (renderer == null) {
                    renderer = TurretItemRenderer.create();
                }
                return renderer;
            }
        }, ModBlocks.BLUE_ENERGY_TURRET_ITEM.get(),
           ModBlocks.GREEN_ENERGY_TURRET_ITEM.get(),
           ModBlocks.RED_ENERGY_TURRET_ITEM.get());
    }
}
