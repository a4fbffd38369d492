/*
 * Listens on the mod event bus while creative tabs are filled and reacts only to the tab whose key
 * matches the space_war_aeronautics location, adding the blue, green and red turret items in that
 * order.
 */
package net.mellalor.energy_turrets.registry;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

/**
 * Adds every turret variant to the Space War Aeronautics creative tab.
 * No standalone creative tab is created here.
 */
@EventBusSubscriber(modid = "energy_turrets", bus = EventBusSubscriber.Bus.MOD)
public final class ModCreativeTabAdditions {
    private static final ResourceLocation AERONAUTICS_TAB =
            ResourceLocation.fromNamespaceAndPath("space_war_aeronautics", "space_war_aeronautics");

    private ModCreativeTabAdditions() {
    }

    @SubscribeEvent
    public static void onBuildTabs(BuildCreativeModeTabContentsEvent event) {
        // Every other tab, vanilla ones included, is left untouched, so without a tab under that
        // key the turret items are listed nowhere.
        if (event.getTabKey().location().equals(AERONAUTICS_TAB)) {
            event.accept(ModBlocks.BLUE_ENERGY_TURRET_ITEM.get());
            event.accept(ModBlocks.GREEN_ENERGY_TURRET_ITEM.get());
            event.accept(ModBlocks.RED_ENERGY_TURRET_ITEM.get());
        }
    }
}
