// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.CreativeModeTab: a tab listing the items it was given.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CreativeModeTab {
    private final List<ItemStack> displayItems = new ArrayList<>();

    public Collection<ItemStack> getDisplayItems() {
        return displayItems;
    }

    /** Host-only: BuildCreativeModeTabContentsEvent#accept adds here. */
    public void addDisplayItem(ItemStack stack) {
        displayItems.add(stack);
    }
}
