// Stand-in for the aeronautics mod's ModGuestBE: a connector linked to a host (getParentBE), ticked as a block entity.
package net.mellalor.space_war_aeronautics.block.base;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ModGuestBE extends ModConnectorBE {
    private ModHostBE parent;

    protected ModGuestBE(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** Drops the link to a host that has left the level. */
    public void tick(Level level, BlockPos pos, BlockState state) {
        if (parent != null && parent.isRemoved()) parent = null;
    }

    public ModHostBE getParentBE() {
        return parent;
    }

    void setParentBE(ModHostBE parent) {
        this.parent = parent;
    }
}
