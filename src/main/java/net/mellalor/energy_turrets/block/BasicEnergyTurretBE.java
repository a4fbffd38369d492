/*
 * Drives an energy turret on the server. Each tick it looks for a player sitting in a seat entity
 * that is bound to this turret near the rider anchor. It turns that player's look direction into
 * turret-local yaw and pitch, clamps them into target angles and eases the barrel toward them. A
 * shot needs the fire flag, a redstone signal or a linked ship-control seat, plus an expired
 * cooldown; it plays a sound, spawns a projectile past the muzzle and tells tracking clients to
 * flash. The pose cached by the sub-level tick and the velocity cached by the physics tick feed
 * the local/world transforms and the projectile velocity.
 */
package net.mellalor.energy_turrets.block;

import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.mellalor.energy_turrets.config.ModConfig;
import net.mellalor.energy_turrets.entity.EnergyProjectileEntity;
import net.mellalor.energy_turrets.entity.TurretSeatEntity;
import net.mellalor.energy_turrets.network.ModNetworking;
import net.mellalor.energy_turrets.network.MuzzleFlashPayload;
import net.mellalor.energy_turrets.registry.ModBlockEntities;
import net.mellalor.energy_turrets.registry.ModEntities;
import net.mellalor.space_war_aeronautics.block.base.ModConnectorBE;
import net.mellalor.space_war_aeronautics.block.base.ModGuestBE;
import net.mellalor.space_war_aeronautics.block.base.ModHostBE;
import net.mellalor.space_war_aeronautics.block.seat.base.BaseShipControlSeatBE;

import org.joml.Quaternionf;
import org.joml.Vector3d;
import org.joml.Vector3f;

/**
 * Energy turret. Server side state mostly — yaw/pitch live in the synced NBT,
 * the renderer interpolates against {@link #getOYaw()} / {@link #getOPitch()}.
 *
 * <p>Aim comes from the player rider's look direction.
 */
public class BasicEnergyTurretBE extends ModGuestBE implements BlockEntitySubLevelActor {

    // Projectile flight parameters.
    private static final float MUZZLE_VELOCITY = 200f;
    /**
     * Gravity and drag are passed unchanged to every projectile; MUZZLE_VELOCITY is divided by 20
     * in spawnProjectile, giving 10 blocks per tick.
     */
    private static final float PROJECTILE_GRAVITY = 0f;
    private static final float PROJECTILE_DRAG = 0.99f;
    private static final float BLOCK_DAMAGE = 6f;
    private static final float ENTITY_DAMAGE = 6f;
    private static final int PROJECTILE_MAX_LIFE = 100; // ticks
    private static final byte MIN_FIRE_TICKS = 3;
    private static final byte MAX_FIRE_TICKS = 10;

    /**
     * Falls back to BLUE when the block state does not belong to a BasicEnergyTurretBlock; sound,
     * projectile colour, config and menu title all go through this lookup.
     */
    private TurretVariant getVariant() {
        if (getBlockState().getBlock() instanceof BasicEnergyTurretBlock turret) {
            return turret.getVariant();
        }

        return TurretVariant.BLUE;
    }

    /**
     * spawnProjectile adds BARREL_LENGTH plus a fixed 8.5 along the shot direction, so projectiles
     * appear 11.5 blocks beyond the rotated shoot offset; MAX_ROTATION_SPEED is degrees per tick.
     */
    private static final float BARREL_LENGTH = 3f;
    private static final float MAX_ROTATION_SPEED = 14f;

    /**
     * faceVec is the FACING direction as a unit vector; faceAngle is the rest yaw that deactivate
     * and the trim send the barrel back to.
     */
    public final Vector3d faceVec;
    public float faceAngle;
    public boolean inverted;
    /**
     * Angles are in degrees; oYaw/oPitch keep the previous tick's values for interpolation, and
     * targetRotation holds [yaw, pitch] after clamping by setTargetAngles.
     */
    private float yaw, pitch;
    private float oYaw, oPitch;
    private final float[] targetRotation = new float[2];
    /**
     * The default yaw range covers the full circle, so only pitch is limited unless these fields
     * are changed; the pitch limits are overwritten by the constructor according to inverted.
     */
    public float minYaw = -180f, maxYaw = 180f;
    public float minPitch = -45f, maxPitch = 60f;
    private boolean onFire;
    /**
     * fireTicks is the shot cooldown; activePlayerId is set by activate, cleared by deactivate,
     * and names the projectile's shooter.
     */
    private int fireTicks;
    private UUID activePlayerId;
    private long beat;
    /**
     * Starting far in the past keeps getMuzzleFlashStrength at 0 for any non-negative time until
     * the first flash.
     */
    private long lastMuzzleFlashTime = -10000L;
    /**
     * Stays null until the first sub-level tick; all transforms then pass values through
     * unchanged, treating local space as world space.
     */
    private Pose3dc cachedPose;
    private final Vector3d cachedLinearVelocity = new Vector3d();

    public BasicEnergyTurretBE(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BASIC_ENERGY_TURRET_BE.get(), pos, state);
        Direction direction = state.getValue(BasicEnergyTurretBlock.FACING);
        faceVec = new Vector3d(direction.getStepX(), direction.getStepY(), direction.getStepZ());
        // Rest yaw from the facing vector, e.g. EAST (1,0,0) gives atan2(-1, 0) = -90 degrees, and
        // SOUTH (0,0,1) gives 0.
        float defaultYaw = (float) Math.toDegrees(Math.atan2(-faceVec.x, faceVec.z));
        inverted = state.getValue(BasicEnergyTurretBlock.INVERTED);
        minPitch = inverted ? -60f : -45f;
        maxPitch = inverted ? 45f : 60f;
        // Inverted turrets mirror the rest yaw (-90 becomes 90) and swap the pitch limits to
        // -60..45.
        faceAngle = inverted ? -defaultYaw : defaultYaw;
        yaw = faceAngle;
        pitch = 0f;
        oYaw = yaw;
        oPitch = pitch;
        // Target equals the current angles, so a freshly placed turret does not start moving.
        targetRotation[0] = yaw;
        targetRotation[1] = pitch;
    }

    @Override
    public ModConnectorBE.ConnectorType getBeType() {
        return ModConnectorBE.ConnectorType.TURRET;
    }

    @Override
    public void sable$tick(ServerSubLevel subLevel) {
        // Refreshed every sub-level tick; every local/world conversion in this class reads it.
        cachedPose = subLevel.logicalPose();
    }

    @Override
    public void sable$physicsTick(final ServerSubLevel subLevel, final RigidBodyHandle handle, final double timeStep) {
        // The handle writes into the existing vector, which spawnProjectile later reads to add the
        // ship's motion to the shot.
        handle.getLinearVelocity(this.cachedLinearVelocity);
    }

    /* Server tick. Reads aim source + spin pitch/yaw to match. Fires when triggered and off cooldown. */
    @Override
    public void tick(Level level, BlockPos pos, BlockState state) {
        // Order matters: aim is read, then eased, then the cooldown drops, so a shot in this tick
        // uses the angles reached in this same tick.
        super.tick(level, pos, state);
        if (level.isClientSide) return;
        ServerPlayer player = getRidingPlayer();
        if (player != null) {
            readAimFromRider(player);
        } else if (activePlayerId != null) {
            // Runs once when the rider is gone, because deactivate clears activePlayerId and the
            // branch then no longer matches.
            deactivate();
        }
        easeTowardTarget();
        // With fireRateTicks = 5 the counter is set to 5 on a shot, reaches 0 five ticks later and
        // fires again, so one shot every 5 ticks while a trigger is held.
        if (fireTicks > 0) fireTicks--;
        if ((onFire || isRedstonePowered() || isLinkedSeatFiring()) && canShoot()) shoot();
    }

    private boolean isRedstonePowered() {
        // True when any neighbouring block delivers redstone power to this position.
        return level != null && level.hasNeighborSignal(worldPosition);
    }

    private boolean isLinkedSeatFiring() {
        // Scans the guests attached to the same host; any ship-control seat whose input at index
        // 12 exceeds 0.5 counts as a fire request.
        ModHostBE host = getParentBE();
        if (host == null) return false;
        for (ModGuestBE g : host.getChildrenBE()) {
            if (g instanceof BaseShipControlSeatBE seat && seat.input[12] > 0.5F) return true;
        }
        return false;
    }

    // a.k.a mount rider
    private ServerPlayer getRidingPlayer() {
        if (level == null) return null;
        // The box is 3 blocks wide around the rider anchor; only seats bound to this turret's
        // position count, and the first one with a player wins.
        Vec3 anchor = getRiderAnchorWorldPos();
        for (TurretSeatEntity seat : level.getEntitiesOfClass(TurretSeatEntity.class,
                new AABB(anchor, anchor).inflate(1.5))) {
            if (seat.getTurretPos().equals(worldPosition)) {
                ServerPlayer player = seat.getRidingPlayer();
                if (player != null) return player;
            }
        }
        return null;
    }

    private void readAimFromRider(ServerPlayer player) {
        float playerYaw = player.getYRot();
        float playerPitch = player.getXRot();
        // The look direction is rotated into turret-local space through the inverse pose, so aim
        // stays right while the ship rotates, then turned back into angles.
        Vec3 localDir = worldDirectionToLocal(Vec3.directionFromRotation(playerPitch, playerYaw));
        float[] angles = anglesFromLocalDirection(localDir);
        setTargetAngles(angles[0], angles[1]);
    }

    public void setTargetAngles(float yaw, float pitch) {
        float wantedYaw;
        // Wrapping branch for a range whose max is below its min: the yaw is normalised into
        // 0..360 and compared against the normalised maximum.
        if (maxYaw < minYaw) {
            float y360 = ((yaw + 360f) % 360f);
            float maxN = ((maxYaw + 360f) % 360f);
            wantedYaw = (y360 > maxN) ? maxYaw : Math.max(y360, minYaw);
        } else {
            wantedYaw = Math.max(yaw > maxYaw ? maxYaw : yaw, minYaw);
        }
        // Pitch is clamped plainly, e.g. 70 with the inverted limits -60..45 becomes 45.
        float wantedPitch = Math.min(Math.max(pitch, minPitch), maxPitch);

        this.targetRotation[0] = wantedYaw;
        this.targetRotation[1] = wantedPitch;
    }

    /* Approach target rotation, moving at most {@code MAX_ROTATION_SPEED} degrees per tick on the larger axis.
     * Angles compared using wrapped deltas
     */
    private void easeTowardTarget() {
        // Previous angles are stored before moving, so the renderer interpolates from last tick's
        // pose to the new one.
        oYaw = yaw;
        oPitch = pitch;

        float dYaw = Mth.wrapDegrees(targetRotation[0] - yaw);
        float dPitch = Mth.wrapDegrees(targetRotation[1] - pitch);

        // Bring the faster axis to the limit and scale the slower one so both arrive in same tick
        float biggest = Math.max(Math.abs(dYaw), Math.abs(dPitch));
        // Example: dYaw 28, dPitch 7 gives biggest 28 and s = 0.5, so yaw moves 14 and pitch 3.5
        // this tick; within 14 degrees the angles snap exactly to the target.
        if (biggest <= MAX_ROTATION_SPEED) {
            yaw = Mth.wrapDegrees(targetRotation[0]);
            pitch = targetRotation[1];
        } else {
            float s = MAX_ROTATION_SPEED / biggest;
            yaw = Mth.wrapDegrees(yaw + dYaw * s);
            pitch += dPitch * s;
        }

        // Syncs only when something moved, so a resting turret sends no updates.
        if (oYaw != yaw || oPitch != pitch) syncToClient();
    }

    public void setOnFire(boolean value) {
        this.onFire = value;
    }

    private boolean canShoot() {
        return fireTicks <= 0;
    }

    private void shoot() {
        // The cooldown is reset before the level check, so it is applied even when nothing spawns.
        fireTicks = ModConfig.forVariant(this.getVariant()).fireRateTicks;
        if (level == null) return;
        level.playSound(null, worldPosition, this.getVariant().randomShootSound(), SoundSource.BLOCKS, 1f, 1f);
        spawnProjectile();
        sendMuzzleFlash();
    }

    private void spawnProjectile() {
        // Projectiles are spawned only on a server level.
        if (!(level instanceof ServerLevel serverLevel)) return;
        Vec3 localDir = localDirectionFromAngles(yaw, pitch);
        Vec3 muzzleLocal = localShootPos();
        Vec3 worldDir = localDirectionToWorld(localDir).normalize();
        // Direction and muzzle come from the eased angles and are mapped through the cached pose;
        // the spawn point is then pushed 11.5 blocks along the world direction.
        Vec3 muzzleWorld = localPositionToWorld(muzzleLocal).add(worldDir.scale(BARREL_LENGTH + 8.5f));

        Vec3 turretLinear = new Vec3(cachedLinearVelocity.x, cachedLinearVelocity.y, cachedLinearVelocity.z);
        // Velocity per tick: 10 blocks along the aim plus the cached ship velocity scaled by 0.05,
        // the same 1/20 factor applied to the muzzle speed.
        Vec3 velocity = worldDir.scale(MUZZLE_VELOCITY / 20.0).add(turretLinear.scale(0.05));

        // Shooter is null when no player is active or the stored UUID is not online.
        Player shooter = activePlayerId != null ? findPlayer(serverLevel) : null;
        EnergyProjectileEntity projectile = new EnergyProjectileEntity(ModEntities.ENERGY_PROJECTILE.get(), serverLevel, shooter, muzzleWorld, velocity, worldDir, PROJECTILE_GRAVITY, PROJECTILE_DRAG, BLOCK_DAMAGE, ENTITY_DAMAGE, PROJECTILE_MAX_LIFE, this.getVariant().getProjectileColor(), (float) ModConfig.forVariant(this.getVariant()).explosionForce);
        serverLevel.addFreshEntity(projectile);
    }

    private Player findPlayer(ServerLevel serverLevel) {
        return serverLevel.getServer().getPlayerList().getPlayer(activePlayerId);
    }

    /* Tells every player tracking the chunk to start a muzzle flash effect on this turret. */
    private void sendMuzzleFlash() {
        if (level == null) return;
        MuzzleFlashPayload msg = new MuzzleFlashPayload(worldPosition);
        // The cast holds because this runs only from shoot, which tick reaches only on the server.
        ModNetworking.sendToPlayersTrackingChunk((ServerLevel) level, new ChunkPos(worldPosition), msg);
    }

    public void activate(ServerPlayer player) {
        // Only records the UUID; mounting the seat is done by the block's tryMount.
        this.activePlayerId = player.getUUID();
    }

    public void deactivate() {
        // Clears rider and fire flag and points the target at the rest angle with level pitch;
        // easing then swings the barrel back over the following ticks.
        this.activePlayerId = null;
        this.onFire = false;
        this.targetRotation[0] = this.faceAngle;
        this.targetRotation[1] = 0f;
        syncToClient();
    }

    /* Nudge the rest-facing angle without dismounting. */
    public void adjustFacingTrim(float deltaDegrees) {
        // The rest target is changed only when nobody is aiming, so a rider's aim is not
        // overridden; setChanged marks the new angle for saving.
        this.faceAngle += deltaDegrees;
        if (this.activePlayerId == null) this.targetRotation[0] = this.faceAngle;
        setChanged();
        syncToClient();
    }

    public boolean isOccupied() {
        return activePlayerId != null;
    }

    /* Offsets in turret-local block space. */
    private static final Vec3 EYE_OFFSET = new Vec3(0, 1, 0);
    /**
     * SHOOT_POS_OFFSET points forward along +z and is rotated by the current yaw and pitch in
     * localShootPos.
     */
    private static final Vec3 SHOOT_POS_OFFSET = new Vec3(0, 0.1, 0.7);
    private static final double MUZZLE_FORWARD_OFFSET = 10.0;
    private static final double SAFE_SPAWN_DISTANCE = 1.5;

    /**
     * World position where the rider sits. Lives here so block and tick code don't disagree.
     */
    public Vec3 getRiderAnchorWorldPos() {
        Vec3 offset = EYE_OFFSET;
        if (inverted) {
            // For ceiling turrets (0,1,0) becomes (0,-1,0) + (0,1,0) = (0,0,0), so the rider
            // anchor is the block centre.
            offset = offset.scale(-1).add(0, 1, 0);
        }
        // Shared with the block's tryMount, so seat spawning and rider lookup use the same point.
        return localPositionToWorld(getBlockCenter().add(offset));
    }

    /**
     * Muzzle position in turret-local space, rotated by the current yaw and pitch.
     */
    private Vec3 localShootPos() {
        // Yaw is negated to match localDirectionFromAngles; rotation is applied about Y, then X.
        Quaternionf rotation = new Quaternionf().rotateY((float) Math.toRadians(-yaw)).rotateX((float) Math.toRadians(pitch));
        Vector3f shootOffset = rotation.transform(new Vector3f((float) SHOOT_POS_OFFSET.x, (float) SHOOT_POS_OFFSET.y, (float) SHOOT_POS_OFFSET.z));

        return getBlockCenter().add(shootOffset.x(), shootOffset.y(), shootOffset.z());
    }

    /* Unit vector for yaw/pitch in turret-local space. */
    private static Vec3 localDirectionFromAngles(float yaw, float pitch) {
        // Yaw 0, pitch 0 gives (0,0,1); yaw 90 gives (-1,0,0); a positive pitch gives a negative
        // y, matching the game's convention that positive X rotation looks down.
        double yawRad = -Math.toRadians(yaw);
        double pitchRad = -Math.toRadians(pitch);
        double horiz = Math.cos(pitchRad);
        return new Vec3(Math.sin(yawRad) * horiz, Math.sin(pitchRad), Math.cos(yawRad) * horiz);
    }

    /* Recover yaw and pitch from a turret-local unit direction. */
    private static float[] anglesFromLocalDirection(Vec3 dir) {
        // Inverse of localDirectionFromAngles: (-1,0,0) gives yaw 90; y is divided by the length
        // and clamped so asin stays defined for non-unit input or rounding.
        float yaw = (float) Math.toDegrees(Math.atan2(-dir.x, dir.z));
        float pitch = (float) -Math.toDegrees(Math.asin(Math.min(Math.max(dir.y / dir.length(), -1.0), 1.0)));
        return new float[]{yaw, pitch};
    }

    // Direction/position transforms (local <-> world)
    private Vec3 worldDirectionToLocal(Vec3 worldDir) {
        // The normal transforms only rotate; without a pose the direction is returned as given.
        if (cachedPose == null) return worldDir;
        Vector3d result = new Vector3d();
        cachedPose.transformNormalInverse(new Vector3d(worldDir.x, worldDir.y, worldDir.z), result);
        return new Vec3(result.x(), result.y(), result.z());
    }

    private Vec3 localDirectionToWorld(Vec3 localDir) {
        if (cachedPose == null) return localDir;
        Vector3d result = new Vector3d();
        cachedPose.transformNormal(new Vector3d(localDir.x, localDir.y, localDir.z), result);
        return new Vec3(result.x(), result.y(), result.z());
    }

    private Vec3 localPositionToWorld(Vec3 localPos) {
        if (cachedPose == null) return localPos;
        // Positions use the full pose, translation included.
        return cachedPose.transformPosition(localPos);
    }

    // Renderer / GUI accessors
    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public float getOYaw() {
        return oYaw;
    }

    public float getOPitch() {
        return oPitch;
    }

    public boolean isInverted() {
        return inverted;
    }

    /* Rest-facing angle around Y. */
    public float getFaceAngle() {
        return faceAngle;
    }

    /*
     * Start the muzzle-flash effect for this turret at the given time.
     */
    public void addMuzzleFlash(long now) {
        // Stores only the start time; the strength is derived from it on each query.
        this.lastMuzzleFlashTime = now;
    }

    /*
     * Flash intensity in {@code [0, 1]} at the given render tick. Peaks at 1 when
     * {@code now == lastMuzzleFlashTime} and fades to 0 over 100 ticks. Returns 0 outside that window.
     */
    public float getMuzzleFlashStrength(long now) {
        // Example: 25 ticks after the flash the strength is 1 - 0.25 = 0.75; a time before the
        // flash gives 0.
        long age = now - lastMuzzleFlashTime;
        if (age < 0 || age > 100) return 0f;
        return 1f - (age / 100f);
    }

    // Persistence
    @Override
    protected void putTag(CompoundTag tag, HolderLookup.Provider registries) {
        super.putTag(tag, registries);
        tag.putFloat("Yaw", yaw);
        tag.putFloat("Pitch", pitch);
        tag.putFloat("MinYaw", minYaw);
        tag.putFloat("MaxYaw", maxYaw);
        tag.putFloat("MinPitch", minPitch);
        tag.putFloat("MaxPitch", maxPitch);
        tag.putFloat("FaceAngle", faceAngle);
        tag.putByte("FireRate", (byte) 0);
        tag.putBoolean("Inverted", inverted);
        // The rider UUID is written only while someone is active.
        if (activePlayerId != null) tag.putUUID("ActivePlayer", activePlayerId);
    }

    @Override
    protected void loadTag(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadTag(tag, registries);
        // Previous angles and the target are set equal to the loaded angles, so nothing
        // interpolates or eases right after loading.
        yaw = tag.getFloat("Yaw");
        pitch = tag.getFloat("Pitch");
        oYaw = yaw;
        oPitch = pitch;
        minYaw = tag.getFloat("MinYaw");
        maxYaw = tag.getFloat("MaxYaw");
        minPitch = tag.getFloat("MinPitch");
        maxPitch = tag.getFloat("MaxPitch");
        // FaceAngle is optional; without it the constructor's value from FACING stays.
        if (tag.contains("FaceAngle")) faceAngle = tag.getFloat("FaceAngle");
        inverted = tag.getBoolean("Inverted");
        targetRotation[0] = yaw; // don't ease on load
        targetRotation[1] = pitch;
        // A restored rider ID with no seated player is cleared by the next server tick through
        // deactivate.
        if (tag.hasUUID("ActivePlayer")) activePlayerId = tag.getUUID("ActivePlayer");
    }

    // Menu title
    public Component getName() {
        // A switch expression must cover every variant, so each added variant needs a translation
        // key here.
        String key = switch (this.getVariant()) {
            case GREEN -> "block.energy_turrets.green_energy_turret";
            case RED -> "block.energy_turrets.red_energy_turret";
            case BLUE -> "block.energy_turrets.blue_energy_turret";
        };
        return Component.translatable(key);
    }
}
