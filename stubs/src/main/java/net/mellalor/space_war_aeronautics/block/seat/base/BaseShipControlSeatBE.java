// Stand-in for the aeronautics mod's BaseShipControlSeatBE: a ship's control seat; input holds its pilot's controls, index 12 the fire input.
package net.mellalor.space_war_aeronautics.block.seat.base;

import net.mellalor.space_war_aeronautics.block.base.ModGuestBE;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class BaseShipControlSeatBE extends ModGuestBE {
    public static final BlockEntityType<BaseShipControlSeatBE> TYPE = BlockEntityType.Builder.of(BaseShipControlSeatBE::new).build(null);
    public final float[] input = new float[16];

    public BaseShipControlSeatBE(BlockPos pos, BlockState state) {
        super(TYPE, pos, state);
    }

    @Override
    public ConnectorType getBeType() {
        return ConnectorType.SEAT;
    }
}
