/*
 * Simulates an energy round on the server. Each tick it applies drag and then gravity, sweeps the
 * segment to its next position for block and entity collisions, and ends at the first hit with an
 * explosion and an optional block break, or with magic damage. A slot in the world's
 * ProjectileCapTracker is reserved when the round enters a level and released when it leaves, and
 * a round that gets no slot is discarded at once. Chunk columns along each tick's path are queued
 * for force-loading before the collision sweep runs. Clients only run the base tick and receive
 * the colour and render yaw/pitch through synced data.
 */
package net.mellalor.energy_turrets.entity;

import java.util.function.Predicate;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.mellalor.energy_turrets.config.ModConfig;
import net.mellalor.energy_turrets.performance.PerfConfig;
import net.mellalor.energy_turrets.performance.ProjectileCapTracker;

import rbasamoyai.ritchiesprojectilelib.RitchiesProjectileLib;

public class EnergyProjectileEntity extends Projectile {
    /**
     * ARGB tint for the client; it defaults to 0xFF40C0FF in defineSynchedData until setColor
     * overrides it.
     */
    private static final EntityDataAccessor<Integer> COLOR = SynchedEntityData.defineId(EnergyProjectileEntity.class, EntityDataSerializers.INT);
    // Render orientation, synced separately from the actual movement direction:
    // this is what the round visually points along on the client.
    private static final EntityDataAccessor<Float> RENDER_YAW = SynchedEntityData.defineId(EnergyProjectileEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> RENDER_PITCH = SynchedEntityData.defineId(EnergyProjectileEntity.class, EntityDataSerializers.FLOAT);

    static {
        // Loads the PerfConfig values that the constructor and tick read (MAX_LIFETIME_TICKS,
        // MIN_SPEED_SQUARED) before any instance exists.
        PerfConfig.ensureLoaded();
    }

    /**
     * Subtracted from the vertical velocity every tick, after drag is applied.
     */
    private float gravity;
    /**
     * Factor on the whole velocity each tick, so 0.99 keeps 99% of the speed per tick.
     */
    private float drag;
    private float blockDamage;
    private float entityDamage;
    /**
     * The round is discarded on the first tick where age exceeds this value.
     */
    private int maxLifetime;
    private int age;
    private float explosionPower;

    /** Whether this round holds a slot in the world's {@link ProjectileCapTracker}; released when it leaves the level. */
    private boolean reservedCapSlot = false;

    /**
     * Checked by class name at hit time, so nothing here links against that interface.
     */
    private static final String COPYCAT_MARKER_INTERFACE = "com.copycatsplus.copycats.foundation.copycat.ICopycatBlock";

    @SuppressWarnings("all")
    public EnergyProjectileEntity(EntityType<? extends EnergyProjectileEntity> type, Level level) {
        // Leaves every physics field at zero; readAdditionalSaveData fills them when save data is
        // applied.
        super(type, level);
    }

    @SuppressWarnings("all")
    public EnergyProjectileEntity(EntityType<? extends EnergyProjectileEntity> type, ServerLevel level, Player player,
                                  Vec3 startPos, Vec3 velocity, Vec3 renderDirection,
                                  float gravity, float drag, float blockDamage, float entityDamage, int maxLifetime,
                                  int color, float explosionPower) {
        super(type, level);
        this.setPos(startPos.x, startPos.y, startPos.z);
        this.setDeltaMovement(velocity);
        this.gravity = gravity;
        this.drag = drag;
        this.blockDamage = blockDamage;
        this.entityDamage = entityDamage;
        // A positive global cap limits the per-shot lifetime. Zero or a negative value keeps the
        // caller's value.
        this.maxLifetime = PerfConfig.MAX_LIFETIME_TICKS > 0
                ? Math.min(PerfConfig.MAX_LIFETIME_TICKS, maxLifetime)
                : maxLifetime;
        this.explosionPower = explosionPower;
        this.setColor(color);

        if (player != null) {
            // The owner is excluded from entity hits and is named as the cause in the damage
            // source.
            this.setOwner(player);
        }
        // Points the entity's own yaw/pitch along the velocity; the render direction below is
        // stored separately and may differ.
        this.lookAt(EntityAnchorArgument.Anchor.EYES, startPos.add(velocity));
        setRenderDirection(renderDirection);
    }

    private void setRenderDirection(Vec3 direction) {
        double horizontalDist = Math.sqrt(direction.x * direction.x + direction.z * direction.z);
        // Minecraft's yaw convention: a direction (1,0,0) gives yaw 90, and (0,0,1) gives 0.
        float yaw = (float) Math.toDegrees(Math.atan2(direction.x, direction.z));
        // Pitch is positive when the direction points down: (0,-1,0) has a horizontal distance of
        // 0 and gives atan2(1,0), which is 90 degrees.
        float pitch = (float) Math.toDegrees(Math.atan2(-direction.y, horizontalDist));
        this.entityData.set(RENDER_YAW, yaw);
        this.entityData.set(RENDER_PITCH, pitch);
    }

    /**
     * The unit direction rebuilt from the synced render yaw/pitch this round
     * was released with.
     */
    public Vec3 getFiringDirection() {
        float yaw = this.entityData.get(RENDER_YAW);
        float pitch = this.entityData.get(RENDER_PITCH);
        double yawRad = Math.toRadians(yaw);
        double pitchRad = Math.toRadians(pitch);
        // Inverts setRenderDirection: yaw 90 and pitch 0 give horizontal 1 and the vector (1,0,0).
        double horizontal = Math.cos(pitchRad);
        return new Vec3(Math.sin(yawRad) * horizontal, -Math.sin(pitchRad), Math.cos(yawRad) * horizontal);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(COLOR, 0xFF40C0FF);
        builder.define(RENDER_YAW, 0f);
        builder.define(RENDER_PITCH, 0f);
    }

    public void setColor(int color) {
        this.entityData.set(COLOR, color);
    }

    public int getColor() {
        return this.entityData.get(COLOR);
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (!this.level().isClientSide && this.level() instanceof ServerLevel serverLevel) {
            // A false result means the cap is full; the flag decides whether onRemovedFromLevel
            // may release a slot later.
            reservedCapSlot = ProjectileCapTracker.tryReserve(serverLevel);
            if (!reservedCapSlot) {
                // Over budget: refuse to keep this round alive at all.
                this.discard();
            }
        }
    }

    @Override
    public void onRemovedFromLevel() {
        super.onRemovedFromLevel();
        if (reservedCapSlot && !this.level().isClientSide && this.level() instanceof ServerLevel serverLevel) {
            // Releasing only when reservedCapSlot is set keeps a round discarded above from
            // lowering the count for a slot it never held.
            ProjectileCapTracker.release(serverLevel);
            reservedCapSlot = false;
        }
    }

    @Override
    public void tick() {
        // The base tick runs on both sides; clients return right after it, so their motion comes
        // only from server sync.
        super.tick();

        if (this.level().isClientSide) {
            return;
        }

        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Incremented before the check: with maxLifetime 3 the round moves on ticks 1 to 3 and is
        // discarded on tick 4.
        age++;
        if (age > maxLifetime) {
            this.discard();
            return;
        }

        Vec3 pos = this.position();
        Vec3 velocity = this.getDeltaMovement();

        // Drag comes before gravity: velocity (0,0,1) with drag 0.99 and gravity 0.05 becomes
        // (0,-0.05,0.99).
        velocity = velocity.scale(drag);
        velocity = velocity.add(0, -gravity, 0);
        this.setDeltaMovement(velocity);

        Vec3 nextPos = pos.add(velocity);

        // Tested on the predicted position before any collision, so a round crossing the bottom of
        // the world never reaches clip.
        if (nextPos.y < level().getMinBuildHeight()) {
            this.discard();
            return;
        }

        // Stop a round that's barely moving any more (see PerfConfig).
        if (velocity.lengthSqr() < PerfConfig.MIN_SPEED_SQUARED) {
            this.discard();
            return;
        }

        // Runs before clip, so the chunks the segment crosses are queued for loading first.
        queueForceLoadAlongPath(serverLevel, pos, nextPos);
        BlockHitResult blockHit = level().clip(new ClipContext(pos, nextPos, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));

        if (blockHit.getType() != HitResult.Type.MISS) {
            // Cuts the segment at the block hit, so the entity search below only covers the part
            // in front of the wall.
            nextPos = blockHit.getLocation();
        }

        EntityHitResult entityHit = this.getEntityHitResult(pos, nextPos);
        HitResult hitResult = blockHit;
        // An entity found on the shortened segment lies before any block hit, so it takes
        // priority.
        if (entityHit != null) {
            hitResult = entityHit;
        }

        // The round is moved to the end point before a handler runs; each handler discards it.
        this.setPos(nextPos.x, nextPos.y, nextPos.z);
        if (hitResult.getType() == HitResult.Type.BLOCK) {
            onHitBlock((BlockHitResult) hitResult);
        } else if (hitResult instanceof EntityHitResult entityHitResult) {
            onHitEntity(entityHitResult);
        }
    }

    /**
     * Queues a force-load (see {@link RitchiesProjectileLib#queueForceLoad}) for
     * every chunk column this round passes through this tick.
     */
    private static void queueForceLoadAlongPath(ServerLevel level, Vec3 fromPos, Vec3 toPos) {
        // Flooring first keeps negative coordinates in the right chunk: x = -0.5 floors to -1, and
        // -1 >> 4 is chunk -1, while a plain cast would give chunk 0.
        int fromChunkX = (int) Math.floor(fromPos.x) >> 4;
        int fromChunkZ = (int) Math.floor(fromPos.z) >> 4;
        int toChunkX = (int) Math.floor(toPos.x) >> 4;
        int toChunkZ = (int) Math.floor(toPos.z) >> 4;

        if (fromChunkX == toChunkX && fromChunkZ == toChunkZ) {
            RitchiesProjectileLib.queueForceLoad(level, fromChunkX, fromChunkZ);
            return;
        }

        int dx = Math.abs(toChunkX - fromChunkX);
        int dz = Math.abs(toChunkZ - fromChunkZ);

        // Bresenham's line algorithm, signed for all directions — walks every
        // chunk column between start and end, one at a time.
        int stepX = fromChunkX < toChunkX ? 1 : -1;
        int stepZ = fromChunkZ < toChunkZ ? 1 : -1;
        // Trace from chunk (0,0) to (2,1): dx=2, dz=1, err=1; the first step moves only x to
        // (1,0), and the second moves both, to (2,1), so three columns are queued.
        int err = dx - dz;
        int curX = fromChunkX;
        int curZ = fromChunkZ;

        RitchiesProjectileLib.queueForceLoad(level, curX, curZ);
        while (curX != toChunkX || curZ != toChunkZ) {
            int e2 = 2 * err;
            if (e2 > -dz) {
                err -= dz;
                curX += stepX;
            }
            if (e2 < dx) {
                err += dx;
                curZ += stepZ;
            }
            RitchiesProjectileLib.queueForceLoad(level, curX, curZ);
        }
    }

    private EntityHitResult getEntityHitResult(Vec3 start, Vec3 end) {
        // Spectators, dead or non-pickable entities and the shooter can never be hit.
        Predicate<Entity> filter = entity -> !entity.isSpectator()
                && entity.isAlive()
                && entity.isPickable()
                && entity != this.getOwner();

        return ProjectileUtil.getEntityHitResult(
                this.level(),
                this,
                start,
                end,
                this.getBoundingBox().expandTowards(end.subtract(start)).inflate(1.0),
                filter
        );
    }

    private void onHitBlock(BlockHitResult hitResult) {
        if (!this.level().isClientSide) {
            Vec3 location = hitResult.getLocation();
            // No fire, and ExplosionInteraction.NONE breaks no blocks; the blast only damages and
            // pushes entities within explosionPower.
            this.level().explode(this, location.x, location.y, location.z, explosionPower, false, Level.ExplosionInteraction.NONE);
            // The explosion itself breaks no blocks; the hit block is destroyed
            // unless the config restricts breaking to copycats and redstone blocks
            // and it isn't one of them.
            boolean destroyBlock = !ModConfig.breakOnlyCopycatsAndRedstone()
                    || isDestroyableTarget(this.level().getBlockState(hitResult.getBlockPos()));
            if (destroyBlock) {
                // Passing false breaks the block without dropping items.
                this.level().destroyBlock(hitResult.getBlockPos(), false);
            }
        }
        this.discard();
    }

    /** Copycats (via its own marker interface — optional dependency, can't reference its classes directly) or a redstone block. */
    private static boolean isDestroyableTarget(BlockState state) {
        if (state == null) {
            return false;
        }
        Block block = state.getBlock();
        try {
            // Resolved on every hit; when the class can't be found, the check falls through to the
            // registry test.
            if (Class.forName(COPYCAT_MARKER_INTERFACE).isInstance(block)) {
                return true;
            }
        } catch (ClassNotFoundException ignored) {
            // The mod providing this interface isn't installed.
        }
        ResourceLocation key = BuiltInRegistries.BLOCK.getKey(block);
        // Compares the full registry id, so only that one vanilla block qualifies here.
        return key != null && "minecraft:redstone_block".equals(key.toString());
    }

    private void onHitEntity(EntityHitResult hitResult) {
        Entity entity = hitResult.getEntity();
        // This round is the direct source and the owner is the cause; the owner may be null when
        // there was no player.
        DamageSource source = this.damageSources().indirectMagic(this, this.getOwner());
        entity.hurt(source, entityDamage);

        if (entity instanceof LivingEntity living) {
            // Records the owner as the last attacker, or clears that field when the owner isn't a
            // living entity.
            living.setLastHurtByMob(this.getOwner() instanceof LivingEntity owner ? owner : null);
        }
        this.discard();
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return new ClientboundAddEntityPacket(this, serverEntity);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Missing keys read as 0 from CompoundTag, so a tag without Color sets the colour to 0 and
        // not the synced default.
        gravity = tag.getFloat("Gravity");
        drag = tag.getFloat("Drag");
        blockDamage = tag.getFloat("BlockDamage");
        entityDamage = tag.getFloat("EntityDamage");
        maxLifetime = tag.getInt("MaxLifetime");
        age = tag.getInt("Age");
        explosionPower = tag.getFloat("ExplosionPower");
        setColor(tag.getInt("Color"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Gravity", gravity);
        tag.putFloat("Drag", drag);
        tag.putFloat("BlockDamage", blockDamage);
        tag.putFloat("EntityDamage", entityDamage);
        tag.putInt("MaxLifetime", maxLifetime);
        tag.putInt("Age", age);
        tag.putFloat("ExplosionPower", explosionPower);
        tag.putInt("Color", getColor());
    }

    @Override
    public boolean shouldBeSaved() {
        // Rounds are never written with the chunk, so a round in flight is not restored after the
        // world reloads.
        return false;
    }
}
