// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.Level: a world of blocks (air where none is set),
// block entities with their tickers, and entities. Vanilla blocks are full cubes.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));

    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockEntityTicker<?>> tickers = new LinkedHashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final HolderLookup.Provider registries = new HolderLookup.Provider() { };
    private final DamageSources damageSources = new DamageSources();

    protected Level(boolean isClientSide, ResourceKey<Level> dimension) {
        this.isClientSide = isClientSide;
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public HolderLookup.Provider registryAccess() { return registries; }
    public DamageSources damageSources() { return damageSources; }
    public int getMinBuildHeight() { return -64; }

    public MinecraftServer getServer() {
        return null;
    }

    // Blocks

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /** Host-only: every position that holds a block other than air. */
    public List<BlockPos> nonAirBlocks() {
        return new ArrayList<>(blocks.keySet());
    }

    /** Sets the block. A new block type drops the old block entity and makes its own, with its ticker. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        BlockEntity be = blockEntities.get(pos);
        if (old.getBlock() != state.getBlock() && be != null) {
            removeBlockEntity(pos);
            be = null;
        }
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            if (be == null) {
                BlockEntity created = entityBlock.newBlockEntity(pos, state);
                if (created != null) setBlockEntity(created);
            } else {
                be.setBlockState(state);
                tickers.put(pos, entityBlock.getTicker(this, state, be.getType()));
            }
        }
        sendBlockUpdated(pos, old, state, flags);
        return true;
    }

    /** Breaks the block to air; false if there was none. Nothing drops in the stand-in. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        if (getBlockState(pos).isAir()) return false;
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** Asks for the clients to be sent the block and its block entity; the server records it. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** True next to a redstone block. */
    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction d : Direction.values()) {
            if (getBlockState(pos.relative(d)).is(Blocks.REDSTONE_BLOCK)) return true;
        }
        return false;
    }

    /** Host-only: a block's shape in world coordinates, or null if it has none. */
    public AABB shapeBox(BlockPos pos, BlockState state) {
        VoxelShape shape = state.getShape(this, pos);
        return shape.isEmpty() ? null : shape.bounds().move(pos.getX(), pos.getY(), pos.getZ());
    }

    /** The first block shape on the segment, or a miss at its end. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        double best = Double.MAX_VALUE;
        BlockPos hitPos = null;
        AABB hitBox = null;
        for (BlockPos pos : blocks.keySet()) {
            AABB box = shapeBox(pos, blocks.get(pos));
            if (box == null) continue;
            double t = box.clipFraction(from, to);
            if (t >= 0 && t < best) {
                best = t;
                hitPos = pos;
                hitBox = box;
            }
        }
        Vec3 travel = to.subtract(from);
        if (hitPos == null) return BlockHitResult.miss(to, nearest(travel.scale(-1)), BlockPos.containing(to.x, to.y, to.z));
        Vec3 at = from.add(travel.scale(best));
        return new BlockHitResult(at, face(hitBox, at), hitPos, best == 0);
    }

    private static Direction face(AABB box, Vec3 at) {
        double[] gaps = {at.y - box.minY, box.maxY - at.y, at.z - box.minZ, box.maxZ - at.z, at.x - box.minX, box.maxX - at.x};
        int best = 0;
        for (int i = 1; i < 6; i++) if (Math.abs(gaps[i]) < Math.abs(gaps[best])) best = i;
        return Direction.values()[best];
    }

    private static Direction nearest(Vec3 v) {
        Direction best = Direction.UP;
        double bestDot = -Double.MAX_VALUE;
        for (Direction d : Direction.values()) {
            double dot = v.x * d.getStepX() + v.y * d.getStepY() + v.z * d.getStepZ();
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    // Block entities

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Puts the block entity in this level; the ticker comes from the block at its position. */
    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos();
        removeBlockEntity(pos);
        be.setLevel(this);
        be.clearRemoved();
        blockEntities.put(pos, be);
        BlockState state = getBlockState(pos);
        tickers.put(pos, state.getBlock() instanceof EntityBlock eb ? eb.getTicker(this, state, be.getType()) : null);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity old = blockEntities.remove(pos);
        tickers.remove(pos);
        if (old != null) old.setRemoved();
    }

    /** Host-only: every block entity in the level. */
    public Collection<BlockEntity> blockEntities() {
        return new ArrayList<>(blockEntities.values());
    }

    /** Host-only: runs every block entity's ticker once. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tickBlockEntities() {
        for (Map.Entry<BlockPos, BlockEntityTicker<?>> e : new ArrayList<>(tickers.entrySet())) {
            BlockEntity be = blockEntities.get(e.getKey());
            if (e.getValue() != null && be != null && !be.isRemoved()) {
                ((BlockEntityTicker) e.getValue()).tick(this, e.getKey(), getBlockState(e.getKey()), be);
            }
        }
    }

    // Entities

    /** Adds the entity, then runs its onAddedToLevel; false if it was removed there. */
    public boolean addFreshEntity(Entity entity) {
        entities.put(entity.getId(), entity);
        entity.onAddedToLevel();
        return !entity.isRemoved();
    }

    /** Called by Entity#remove. */
    public void removeEntity(Entity entity) {
        entities.remove(entity.getId(), entity);
    }

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public Iterable<Entity> getAllEntities() {
        return new ArrayList<>(entities.values());
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) found.add(e);
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (type.isInstance(e) && e.getBoundingBox().intersects(box)) found.add(type.cast(e));
        }
        return found;
    }

    /**
     * Host-only: one tick of every entity that rides nothing, each followed by its passengers' ride
     * ticks. The server keeps the old position first; a client copy's old position is set when it is
     * brought up to date.
     */
    public void tickEntities() {
        for (Entity e : new ArrayList<>(entities.values())) {
            if (!e.isRemoved() && !e.isPassenger()) {
                tickOne(e, false);
            }
        }
    }

    private void tickOne(Entity e, boolean riding) {
        if (!isClientSide) e.setOldPosAndRot();
        e.tickCount++;
        if (riding) e.rideTick();
        else e.tick();
        for (Entity passenger : e.getPassengers()) {
            if (!passenger.isRemoved() && passenger.getVehicle() == e) tickOne(passenger, true);
        }
    }

    // Effects

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void explode(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }
}
