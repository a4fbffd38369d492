package net.mellalor.energy_turrets.performance;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * Tracks how many {@code energy_projectile} entities are currently alive, per
 * dimension, and enforces a hard cap on how many may exist at once.
 *
 * <p>The counter is incremented when a slot is reserved for a shot and
 * decremented when a projectile is released; it never drops below zero.
 */
public final class ProjectileCapTracker {

    /**
     * Keyed by dimension key rather than level instance. The concurrent map and atomic counters
     * let callers on different threads share it.
     */
    private static final Map<ResourceKey<Level>, AtomicInteger> COUNTS = new ConcurrentHashMap<>();

    private ProjectileCapTracker() {}

    /**
     * Record one projectile about to spawn in {@code level}, if the cap is disabled or not exceeded.
     * Returns {@code true} if the projectile may be spawned,
     * {@code false} if the per-dimension cap is already hit.
     */
    public static boolean tryReserve(ServerLevel level) {
        // With the cap off nothing is counted. A later release still decrements and is clamped at
        // zero.
        if (!PerfConfig.CAP_ENABLED) return true;
        AtomicInteger counter = COUNTS.computeIfAbsent(level.dimension(), dim -> new AtomicInteger());
        // Incrementing first and rolling back keeps concurrent callers off the last slot. With a
        // max of 200 and a count of 199, two callers get 200 and 201, and only the second undoes
        // its increment.
        int newCount = counter.incrementAndGet();
        if (newCount <= PerfConfig.MAX_PROJECTILES_PER_LEVEL) return true;
        counter.decrementAndGet();
        return false;
    }

    /** Record one projectile removed from {@code level}. */
    public static void release(ServerLevel level) {
        AtomicInteger counter = COUNTS.get(level.dimension());
        if (counter == null) return;
        // Clamped so that releases without a matching reservation never go negative.
        counter.updateAndGet(current -> Math.max(0, current - 1));
    }
}
