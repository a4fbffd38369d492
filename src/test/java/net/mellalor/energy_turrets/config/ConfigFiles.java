package net.mellalor.energy_turrets.config;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/** Points the stand-in game dir at a test directory and reads/writes the config files in it. */
final class ConfigFiles {
    static final String MOD = "energy_turrets.json";
    static final String PERF = "energy_turrets_performance.json";

    private ConfigFiles() {}

    /** Must run before the first ModConfig/PerfConfig call of the JVM. */
    static void useGameDir(Path gameDir) {
        System.setProperty("standin.gameDir", gameDir.toString());
    }

    static void write(Path gameDir, String name, String json) throws IOException {
        Path path = gameDir.resolve("config").resolve(name);
        Files.createDirectories(path.getParent());
        Files.writeString(path, json, StandardCharsets.UTF_8);
    }

    /** Parses a config file back with SimpleJson and follows the given keys down. */
    static Map<?, ?> read(Path gameDir, String name, String... keys) throws IOException {
        Object node = SimpleJson.parse(Files.readString(gameDir.resolve("config").resolve(name), StandardCharsets.UTF_8));
        for (String key : keys) {
            node = ((Map<?, ?>) node).get(key);
        }
        return (Map<?, ?>) node;
    }
}
