// Stand-in for the aeronautics mod's ModHostBE: a ship's host that its guests (seats, turrets) are linked to.
package net.mellalor.space_war_aeronautics.block.base;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ModHostBE extends ModConnectorBE {
    public static final BlockEntityType<ModHostBE> TYPE = BlockEntityType.Builder.of(ModHostBE::new).build(null);
    private final List<ModGuestBE> children = new ArrayList<>();

    public ModHostBE(BlockPos pos, BlockState state) {
        super(TYPE, pos, state);
    }

    @Override
    public ConnectorType getBeType() {
        return ConnectorType.HOST;
    }

    public List<ModGuestBE> getChildrenBE() {
        return children;
    }

    /** Links the guest to this host. */
    public void addChild(ModGuestBE guest) {
        children.add(guest);
        guest.setParentBE(this);
    }
}
