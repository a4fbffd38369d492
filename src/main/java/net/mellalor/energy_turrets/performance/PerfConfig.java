package net.mellalor.energy_turrets.performance;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.Map;

import net.neoforged.fml.loading.FMLPaths;
import net.mellalor.energy_turrets.EnergyTurrets;
import net.mellalor.energy_turrets.config.SimpleJson;

/**
 * Behavior constants for the turret's long-range energy
 * projectiles: a per-dimension live cap and despawn thresholds.
 *
 * <p>Chunk force-loading along the projectile's flight path is handled
 * externally by Ritchie's Projectile Library, so nothing here duplicates it.
 *
 * <p>Loaded once from {@code config/energy_turrets_performance.json}
 * and the file is rewritten from the current values after loading, unless it failed to read.
 */
public final class PerfConfig {

    // ---- Cap ----
    /** Whether to enforce the per-dimension live projectile cap. */
    public static boolean CAP_ENABLED = true;
    /**
     * Max live {@code energy_projectile} entities per server level. New shots
     * are silently not fired once it is reached.
     */
    public static int MAX_PROJECTILES_PER_LEVEL = 200;

    // ---- Despawn ----
    /**
     * Discard a projectile after it has flown this many ticks (20 ticks = 1
     * second). Default 160 ticks = 8 seconds.
     */
    public static int MAX_LIFETIME_TICKS = 160;
    /** Discard a projectile if its movement speed drops below this (squared). */
    public static double MIN_SPEED_SQUARED = 0.001;

    /**
     * The file is looked up in the loader's config directory, so the path is fixed for the whole
     * game.
     */
    private static final String CONFIG_FILENAME = "energy_turrets_performance.json";
    private static boolean loaded = false;

    private PerfConfig() {}

    /** Loads the config file once (creating/regenerating it); safe to call repeatedly. */
    public static synchronized void ensureLoaded() {
        if (loaded) return;
        // The flag is set before reading, so a failed read is not retried and later calls return
        // at once with the defaults.
        loaded = true;
        try {
            Path path = configPath();
            // A missing file skips straight to save, which writes the defaults out.
            if (Files.exists(path, LinkOption.NOFOLLOW_LINKS)) {
                Object parsed = SimpleJson.parse(Files.readString(path, StandardCharsets.UTF_8));
                // Parsing finishes before any value is applied, so a parse error leaves every
                // field unchanged.
                applyParsed(parsed);
            }
        } catch (Exception e) {
            // Malformed or truncated JSON throws out of SimpleJson (index or number errors) and
            // lands here.
            EnergyTurrets.LOGGER.warn("[energy_turrets] Failed to read config/" + CONFIG_FILENAME + ", using defaults", e);
            return;
        }
        // Runs after a first load that read the file or found none (a file that failed to read is
        // kept as the user wrote it), so unknown keys and hand edits to layout are dropped, while
        // missing keys are written back with their current values.
        save();
    }

    private static void applyParsed(Object parsed) {
        // A root that is not an object keeps all defaults.
        if (!(parsed instanceof Map<?, ?> root)) return;
        if (root.get("cap") instanceof Map<?, ?> cap) {
            // Only a JSON boolean counts; a string such as "true" keeps the current value.
            CAP_ENABLED = readBool(cap, "enabled", CAP_ENABLED);
            // Numbers arrive as Double and the cast truncates toward zero: 200.9 becomes 200, NaN
            // becomes 0, and huge values clamp to Integer.MAX_VALUE.
            MAX_PROJECTILES_PER_LEVEL = (int) readDouble(cap, "maxProjectilesPerLevel", MAX_PROJECTILES_PER_LEVEL);
        }
        if (root.get("despawn") instanceof Map<?, ?> despawn) {
            MAX_LIFETIME_TICKS = (int) readDouble(despawn, "maxLifetimeTicks", MAX_LIFETIME_TICKS);
            MIN_SPEED_SQUARED = readDouble(despawn, "minSpeedSquared", MIN_SPEED_SQUARED);
        }
    }

    private static boolean readBool(Map<?, ?> map, String key, boolean fallback) {
        Object value = map.get(key);
        return value instanceof Boolean b ? b : fallback;
    }

    private static double readDouble(Map<?, ?> map, String key, double fallback) {
        Object value = map.get(key);
        return value instanceof Number number ? number.doubleValue() : fallback;
    }

    /**
     * Only called from ensureLoaded, which already holds the same class lock; Java locks are
     * reentrant.
     */
    private static synchronized void save() {
        try {
            Path path = configPath();
            Files.createDirectories(path.getParent());
            Files.writeString(path, render(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            EnergyTurrets.LOGGER.warn("[energy_turrets] Failed to write config/" + CONFIG_FILENAME, e);
        }
    }

    /**
     * Doubles print in Java form, so 1e-4 is written as 1.0E-4, which readNumber accepts because
     * 'E' is in its character set.
     */
    private static String render() {
        StringBuilder out = new StringBuilder();
        out.append("{\n");
        // The _comment keys are parsed back in but applyParsed never reads them.
        out.append("  \"_comment\": \"Long-range energy projectile cap/despawn settings. ")
                .append("Chunk force-loading along the flight path is handled by Ritchie's Projectile Library, ")
                .append("not this file - see that mod's own config for tuning chunk-loading behavior. ")
                .append("Edit and restart the server to apply changes.\",\n");
        out.append("  \"cap\": {\n");
        out.append("    \"_comment\": \"New shots are silently not fired once a level already has this many live energy_projectile entities.\",\n");
        out.append("    \"enabled\": ").append(CAP_ENABLED).append(",\n");
        out.append("    \"maxProjectilesPerLevel\": ").append(MAX_PROJECTILES_PER_LEVEL).append("\n");
        out.append("  },\n");
        out.append("  \"despawn\": {\n");
        out.append("    \"_comment\": \"maxLifetimeTicks: 20 ticks = 1 second. Default is 8 seconds.\",\n");
        out.append("    \"maxLifetimeTicks\": ").append(MAX_LIFETIME_TICKS).append(",\n");
        out.append("    \"minSpeedSquared\": ").append(MIN_SPEED_SQUARED).append("\n");
        out.append("  }\n");
        out.append("}\n");
        return out.toString();
    }

    private static Path configPath() {
        return FMLPaths.CONFIGDIR.get().resolve(CONFIG_FILENAME);
    }
}
