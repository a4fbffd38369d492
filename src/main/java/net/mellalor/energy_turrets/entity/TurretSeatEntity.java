package net.mellalor.energy_turrets.entity;

import dev.ryanhcode.sable.api.entity.EntitySubLevelUtil;
import dev.ryanhcode.sable.mixinterface.entity.entity_sublevel_collision.EntityMovementExtension;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.mellalor.energy_turrets.block.BasicEnergyTurretBE;

/**
 * Invisible seat a player rides to occupy a turret.
 *
 * <p>Each tick the seat is moved to the turret's rider anchor, and on the
 * server it is discarded (dismounting the player) once nobody rides it or the
 * turret block entity is gone. Removing the seat deactivates the turret.</p>
 *
 * <p>Invulnerable, non-physical, and never saved.</p>
 */
public class TurretSeatEntity extends Entity {
    /**
     * Synced so the client-side seat can find the same block entity and follow its anchor.
     */
    private static final EntityDataAccessor<BlockPos> TURRET_POS =
            SynchedEntityData.defineId(TurretSeatEntity.class, EntityDataSerializers.BLOCK_POS);

    public TurretSeatEntity(EntityType<?> type, Level level) {
        super(type, level);
        noPhysics = true;
        setInvulnerable(true);
    }

    @Override
    public void tick() {
        super.tick();

        // Always co-located with the anchor, whether or not a player is riding.
        syncToAnchor();

        // Discarding the seat also runs onRemovedFromWorld. That deactivates the turret if its
        // block entity still exists.
        if (!level().isClientSide && (!isVehicle() || getBlockEntity() == null)) {
            discard();
        }
    }

    /**
     * Sable-aware: teleports this entity to the anchor's world position, clears
     * Sable's sub-level tracking, resets the old position so the teleport
     * counts as no movement, and zeroes the velocity.
     */
    private void syncToAnchor() {
        BasicEnergyTurretBE be = getBlockEntity();
        if (be == null) {
            return;
        }
        Vec3 anchor = be.getRiderAnchorWorldPos();
        setPos(anchor.x, anchor.y, anchor.z);

        ((EntityMovementExtension) this).sable$setTrackingSubLevel(null);
        EntitySubLevelUtil.setOldPosNoMovement(this);

        // Zero after the move so teleports don't accumulate into a delta.
        setDeltaMovement(Vec3.ZERO);
    }

    public double getPassengersRidingOffset() {
        return 0.0;
    }

    @Override
    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float partialTicks) {
        // The rider sits exactly at the seat origin, which is the anchor.
        return Vec3.ZERO;
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return new ClientboundAddEntityPacket(this, serverEntity);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Until setTurretPos runs, lookups use the world origin and usually find no turret.
        builder.define(TURRET_POS, BlockPos.ZERO);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("turret_pos")) {
            // If the key is absent, the synced default stays.
            setTurretPos(BlockPos.of(tag.getLong("turret_pos")));
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putLong("turret_pos", getTurretPos().asLong());
    }

    @Override
    public boolean shouldBeSaved() {
        // Transient by design.
        return false;
    }

    public BlockPos getTurretPos() {
        return entityData.get(TURRET_POS);
    }

    public void setTurretPos(BlockPos turretPos) {
        // Storing an immutable copy stops a mutable position passed in from changing the stored
        // value later.
        entityData.set(TURRET_POS, turretPos.immutable());
    }

    public BasicEnergyTurretBE getBlockEntity() {
        // Returns null when no block entity exists there or it is not a turret.
        return level().getBlockEntity(getTurretPos()) instanceof BasicEnergyTurretBE be ? be : null;
    }

    /**
     * Deactivates the turret whenever this seat leaves the world, however it
     * was removed.
     */
    @Override
    public void onRemovedFromWorld() {
        super.onRemovedFromWorld();
        BasicEnergyTurretBE be = getBlockEntity();
        if (be != null) {
            be.deactivate();
        }
    }

    /** The player currently riding this seat, or {@code null} if the first passenger isn't a server player. */
    public ServerPlayer getRidingPlayer() {
        // Only the first passenger counts, and only when it is a server player.
        return getFirstPassenger() instanceof ServerPlayer player ? player : null;
    }
}
