// Stand-in for the aeronautics mod's ModWrench item; its own use on blocks is the plain item's.
package net.mellalor.space_war_aeronautics.item.tool;

import net.minecraft.world.item.Item;

public class ModWrench extends Item {
    public ModWrench(Properties properties) {
        super(properties);
    }
}
