/*
 * Writes a mod config cut off inside a value and a perf config whose root is the number 5 before
 * either is read, then checks that both loaders keep their defaults.
 */
package net.mellalor.energy_turrets.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.mellalor.energy_turrets.block.TurretVariant;
import net.mellalor.energy_turrets.performance.PerfConfig;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod config is truncated mid-file; the performance config has a number as its root. */
class ConfigBadFilesTest {
    @TempDir
    static Path gameDir;
    static final String TRUNCATED = "{\"turrets\": {\"red_energy_turret\": {\"fireRateTicks\": 9";

    @BeforeAll
    static void writeFiles() throws IOException {
        // The temp dir is static, so both tests share the same files.
        ConfigFiles.useGameDir(gameDir);
        ConfigFiles.write(gameDir, ConfigFiles.MOD, TRUNCATED);
        ConfigFiles.write(gameDir, ConfigFiles.PERF, "5");
    }

    @Test
    void malformedFileKeepsDefaultsAndTheUsersText() throws IOException {
        // The file's 9 is ignored and the default 4 kept, and the broken text is left as written
        // rather than replaced.
        assertEquals(4, ModConfig.forVariant(TurretVariant.RED).fireRateTicks);
        assertEquals(TRUNCATED, Files.readString(gameDir.resolve("config").resolve(ConfigFiles.MOD)));
    }

    @Test
    void nonObjectRootKeepsDefaults() {
        PerfConfig.ensureLoaded();
        assertTrue(PerfConfig.CAP_ENABLED);
        assertEquals(200, PerfConfig.MAX_PROJECTILES_PER_LEVEL);
        assertEquals(160, PerfConfig.MAX_LIFETIME_TICKS);
    }
}
