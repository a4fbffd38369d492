/*
 * Writes both config files with a mix of valid values, wrongly typed entries and unknown keys
 * before anything is loaded, then checks which values are taken, which defaults are kept and what
 * the rewritten files still contain.
 */
package net.mellalor.energy_turrets.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;

import net.mellalor.energy_turrets.block.TurretVariant;
import net.mellalor.energy_turrets.performance.PerfConfig;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Both files exist with some valid values, unknown entries and string booleans. */
class ConfigFileValuesTest {
    @TempDir
    static Path gameDir;

    @BeforeAll
    static void writeFiles() throws IOException {
        ConfigFiles.useGameDir(gameDir);
        // Red has a valid force and rate plus an unknown color key; green is a number instead of
        // an object; purple is no known variant; general holds a string boolean and extra is an
        // unknown top-level entry.
        ConfigFiles.write(gameDir, ConfigFiles.MOD, """
                {"turrets": {
                  "red_energy_turret": {"explosionForce": 2.5, "fireRateTicks": 4.9, "color": "pink"},
                  "green_energy_turret": 3,
                  "purple_energy_turret": {"fireRateTicks": 1}
                },
                "general": {"breakOnlyCopycatsAndRedstone": "false"},
                "extra": 7}
                """);
        // The perf file repeats the pattern: enabled as a string, with unknown burst and chunks
        // entries.
        ConfigFiles.write(gameDir, ConfigFiles.PERF, """
                {"cap": {"enabled": "false", "maxProjectilesPerLevel": 50, "burst": 3},
                 "despawn": {"maxLifetimeTicks": 40},
                 "chunks": {}}
                """);
        PerfConfig.ensureLoaded();
    }

    @Test
    void fileValuesAreUsedAndFireRateIsTruncated() {
        ModConfig.VariantSettings red = ModConfig.forVariant(TurretVariant.RED);
        assertEquals(2.5, red.explosionForce);
        // 4.9 becomes 4, truncated rather than rounded, and MIN_SPEED_SQUARED, absent from the
        // file, keeps 0.001.
        assertEquals(4, red.fireRateTicks);
        assertEquals(50, PerfConfig.MAX_PROJECTILES_PER_LEVEL);
        assertEquals(40, PerfConfig.MAX_LIFETIME_TICKS);
        assertEquals(0.001, PerfConfig.MIN_SPEED_SQUARED);
    }

    @Test
    void nonObjectVariantSectionKeepsDefaults() {
        assertEquals(4, ModConfig.forVariant(TurretVariant.GREEN).fireRateTicks);
        assertEquals(1.0, ModConfig.forVariant(TurretVariant.GREEN).explosionForce);
    }

    @Test
    void unknownKeysAndVariantsAreDroppedFromRewrittenFiles() throws IOException {
        // Touching ModConfig makes sure the mod config has been loaded and rewritten before the
        // file is read back.
        ModConfig.forVariant(TurretVariant.BLUE);
        assertFalse(ConfigFiles.read(gameDir, ConfigFiles.MOD).containsKey("extra"));
        assertFalse(ConfigFiles.read(gameDir, ConfigFiles.MOD, "turrets").containsKey("purple_energy_turret"));
        assertFalse(ConfigFiles.read(gameDir, ConfigFiles.MOD, "turrets", "red_energy_turret").containsKey("color"));
        assertFalse(ConfigFiles.read(gameDir, ConfigFiles.PERF).containsKey("chunks"));
        assertFalse(ConfigFiles.read(gameDir, ConfigFiles.PERF, "cap").containsKey("burst"));
    }

    @Test
    void stringBooleansKeepDefaults() {
        // The string "false" is not taken as a boolean, so both flags stay at their default of
        // true.
        assertTrue(ModConfig.breakOnlyCopycatsAndRedstone());
        assertTrue(PerfConfig.CAP_ENABLED);
    }
}
