/*
 * Block item that only forwards its block and properties to BlockItem, adding nothing of its own.
 */
package net.mellalor.energy_turrets.item;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class TurretBlockItem extends BlockItem {
    public TurretBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }
}
