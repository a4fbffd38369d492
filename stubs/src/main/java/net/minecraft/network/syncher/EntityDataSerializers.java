// Stand-in for Minecraft 1.21.1's net.minecraft.network.syncher.EntityDataSerializers: the value kinds the mod synchs.
package net.minecraft.network.syncher;

import net.minecraft.core.BlockPos;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>();
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>();
    public static final EntityDataSerializer<BlockPos> BLOCK_POS = new EntityDataSerializer<>();

    private EntityDataSerializers() {
    }
}
