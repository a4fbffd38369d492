// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.Entity: position, motion, rotation, riding, synched data and removal.
// It also implements Sable's EntityMovementExtension, as Sable's mixin does to the game's Entity.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import dev.ryanhcode.sable.mixinterface.entity.entity_sublevel_collision.EntityMovementExtension;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity implements EntityMovementExtension {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private final Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    protected final SynchedEntityData entityData;
    private double x, y, z;
    public double xo, yo, zo;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    public int tickCount;
    public boolean noPhysics;
    private boolean invulnerable, shiftKeyDown;
    private RemovalReason removalReason;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private ServerSubLevel trackingSubLevel;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0, 0, 0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    /**
     * Empty here, unlike Minecraft, where tick runs baseTick for fire, water, portals and the
     * like.
     */
    public void tick() {
    }

    public Level level() { return level; }
    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public SynchedEntityData getEntityData() { return entityData; }
    public EntityDimensions getDimensions() { return type.getDimensions(); }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public Vec3 getEyePosition() { return new Vec3(x, y + getDimensions().height() * 0.85, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public AABB getBoundingBox() { return bb; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        float w = getDimensions().width() / 2.0F;
        this.bb = new AABB(x - w, y, z - w, x + w, y + getDimensions().height(), z + w);
    }

    public void setOldPosAndRot() {
        xo = x;
        yo = y;
        zo = z;
        yRotO = yRot;
        xRotO = xRot;
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 deltaMovement) { this.deltaMovement = deltaMovement; }
    public void setDeltaMovement(double dx, double dy, double dz) { setDeltaMovement(new Vec3(dx, dy, dz)); }

    /**
     * Moves by the vector. Unless the entity has no physics, moving down onto a block's top stops it
     * there and that block's updateEntityAfterFallOn runs.
     */
    public void move(Vec3 delta) {
        // Only a downward move can be stopped, and only by landing on a block top. Horizontal and
        // upward moves pass through blocks, unlike Minecraft's move, which collides on every axis.
        if (noPhysics || delta.y >= 0) {
            setPos(x + delta.x, y + delta.y, z + delta.z);
            return;
        }
        double landing = Double.NEGATIVE_INFINITY;
        BlockState landedOn = null;
        AABB moved = bb.move(delta.x, 0, delta.z);
        for (BlockPos pos : level.nonAirBlocks()) {
            BlockState state = level.getBlockState(pos);
            AABB shape = level.shapeBox(pos, state);
            if (shape == null || shape.maxX <= moved.minX || shape.minX >= moved.maxX || shape.maxZ <= moved.minZ || shape.minZ >= moved.maxZ) continue;
            if (shape.maxY <= y && shape.maxY >= y + delta.y && shape.maxY > landing) {
                landing = shape.maxY;
                landedOn = state;
            }
        }
        if (landedOn == null) {
            setPos(x + delta.x, y + delta.y, z + delta.z);
            return;
        }
        setPos(x + delta.x, landing, z + delta.z);
        landedOn.getBlock().updateEntityAfterFallOn(level, this);
    }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }

    /** The horizontal direction this entity faces. */
    public Direction getDirection() {
        return Direction.fromYRot(yRot);
    }

    /** Turns this entity so that the anchor point looks at the target. */
    public void lookAt(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = anchor.apply(this);
        double dx = target.x - from.x, dy = target.y - from.y, dz = target.z - from.z;
        setXRot(Mth.wrapDegrees((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)))));
        setYRot(Mth.wrapDegrees((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F));
        yRotO = getYRot();
        xRotO = getXRot();
    }

    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isSpectator() { return false; }
    public boolean isPickable() { return false; }
    public boolean isAlive() { return !isRemoved(); }
    public boolean shouldBeSaved() { return !isRemoved() && !isPassenger(); }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    /** A plain entity takes no damage. */
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    // Riding

    public boolean startRiding(Entity vehicle, boolean force) {
        // Force is ignored and neither side can refuse. Unless forced, Minecraft also checks
        // canRide and canAddPassenger.
        if (vehicle == this.vehicle || vehicle == this) return false;
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.positionRider(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.passengers.remove(this);
        }
    }

    public void ejectPassengers() {
        for (Entity passenger : List.copyOf(passengers)) passenger.stopRiding();
    }

    public Entity getVehicle() { return vehicle; }
    public boolean isPassenger() { return vehicle != null; }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    public Entity getFirstPassenger() { return passengers.isEmpty() ? null : passengers.get(0); }

    /** A passenger's tick: it is then put back at its vehicle's attachment point. */
    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        tick();
        if (vehicle != null) vehicle.positionRider(this);
    }

    protected void positionRider(Entity passenger) {
        Vec3 at = getPassengerAttachmentPoint(passenger, getDimensions(), 1.0F);
        passenger.setPos(x + at.x, y + at.y, z + at.z);
    }

    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float partialTick) {
        return new Vec3(0, dimensions.height(), 0);
    }

    // Level membership

    public void onAddedToLevel() {
    }

    public void onRemovedFromLevel() {
        onRemovedFromWorld();
    }

    public void onRemovedFromWorld() {
    }

    public boolean isRemoved() { return removalReason != null; }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    /** Dismounts everything, leaves the level, then runs onRemovedFromLevel once. */
    public void remove(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        ejectPassengers();
        stopRiding();
        level.removeEntity(this);
        onRemovedFromLevel();
    }

    // Client copies

    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return new ClientboundAddEntityPacket(this, serverEntity);
    }

    public void recreateFromPacket(ClientboundAddEntityPacket packet) {
        setId(packet.getId());
        uuid = packet.getUUID();
        setPos(packet.getX(), packet.getY(), packet.getZ());
        setYRot(packet.getYRot());
        setXRot(packet.getXRot());
        setOldPosAndRot();
        setDeltaMovement(packet.getMovement());
    }

    // Sable

    @Override
    public void sable$setTrackingSubLevel(ServerSubLevel subLevel) {
        this.trackingSubLevel = subLevel;
    }

    @Override
    public ServerSubLevel sable$getTrackingSubLevel() {
        return trackingSubLevel;
    }

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }
}
