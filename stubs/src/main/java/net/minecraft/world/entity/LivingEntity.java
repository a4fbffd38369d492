// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.LivingEntity: an entity with health that moves by its motion (no gravity here).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private float health = 20.0F;
    private LivingEntity lastHurtByMob;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        health = tag.getFloat("Health");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
    }

    /** The server moves it by its motion unless it rides something; the client's copy follows the server. */
    @Override
    public void tick() {
        super.tick();
        // The motion never decays and nothing pulls the entity down. Minecraft's aiStep also
        // applies gravity and friction each tick.
        if (!level().isClientSide && !isPassenger() && getDeltaMovement().lengthSqr() > 0) move(getDeltaMovement());
    }

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(health, getMaxHealth())); }
    /**
     * Fixed at 20 here. Minecraft reads the max-health attribute.
     */
    public float getMaxHealth() { return 20.0F; }
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public void setLastHurtByMob(LivingEntity mob) { this.lastHurtByMob = mob; }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerable() || !isAlive() || level().isClientSide) return false;
        setHealth(health - amount);
        return true;
    }
}
