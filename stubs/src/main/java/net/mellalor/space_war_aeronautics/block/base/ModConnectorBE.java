// Stand-in for the aeronautics mod's ModConnectorBE: a block entity that joins a ship's network. Its data is saved
// through putTag/loadTag, which also make the update tag that syncToClient sends to the client's copy.
package net.mellalor.space_war_aeronautics.block.base;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public abstract class ModConnectorBE extends BlockEntity {
    protected ModConnectorBE(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public abstract ConnectorType getBeType();

    protected void putTag(CompoundTag tag, HolderLookup.Provider registries) {
    }

    protected void loadTag(CompoundTag tag, HolderLookup.Provider registries) {
    }

    @Override
    protected final void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        putTag(tag, registries);
    }

    @Override
    protected final void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        loadTag(tag, registries);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }

    /** On the server, asks for this block entity's update tag to be sent to the clients. */
    public void syncToClient() {
        if (level != null && !level.isClientSide) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
    }

    public Vec3 getBlockCenter() {
        return Vec3.atCenterOf(worldPosition);
    }

    public enum ConnectorType { HOST, SEAT, TURRET }
}
