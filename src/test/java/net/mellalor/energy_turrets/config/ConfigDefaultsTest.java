/*
 * Points the config files at an empty temp dir, lets the first reads of ModConfig and PerfConfig
 * create both files, and reads the written files back to check the defaults.
 */
package net.mellalor.energy_turrets.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;

import net.mellalor.energy_turrets.block.TurretVariant;
import net.mellalor.energy_turrets.performance.PerfConfig;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Neither config file exists, so both are created with the defaults. */
class ConfigDefaultsTest {
    @TempDir
    static Path gameDir;

    @BeforeAll
    static void emptyGameDir() {
        ConfigFiles.useGameDir(gameDir);
    }

    @Test
    void missingModConfigIsWrittenWithDefaults() throws IOException {
        assertEquals(4, ModConfig.forVariant(TurretVariant.RED).fireRateTicks);
        for (TurretVariant variant : TurretVariant.values()) {
            // Numbers come back as Double, so 4 and 1 are compared as 4.0 and 1.0; every variant's
            // section must hold them.
            Map<?, ?> section = ConfigFiles.read(gameDir, ConfigFiles.MOD, "turrets", variant.getConfigKey());
            assertEquals(4.0, section.get("fireRateTicks"));
            assertEquals(1.0, section.get("explosionForce"));
        }
        // The general section is written as well, with breakOnlyCopycatsAndRedstone set to true.
        assertEquals(true, ConfigFiles.read(gameDir, ConfigFiles.MOD, "general").get("breakOnlyCopycatsAndRedstone"));
    }

    @Test
    void missingPerfConfigIsWrittenWithDefaults() throws IOException {
        // Loads the perf config first so its file exists for the reads below.
        PerfConfig.ensureLoaded();
        Map<?, ?> cap = ConfigFiles.read(gameDir, ConfigFiles.PERF, "cap");
        assertEquals(true, cap.get("enabled"));
        assertEquals(200.0, cap.get("maxProjectilesPerLevel"));
        assertEquals(160.0, ConfigFiles.read(gameDir, ConfigFiles.PERF, "despawn").get("maxLifetimeTicks"));
    }
}
