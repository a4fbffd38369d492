package net.mellalor.energy_turrets.config;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.fml.loading.FMLPaths;
import net.mellalor.energy_turrets.EnergyTurrets;
import net.mellalor.energy_turrets.block.TurretVariant;

/**
 * Reads/writes {@code config/energy_turrets.json} directly with the JDK
 * ({@link SimpleJson}) instead of going through an annotation-driven config spec.
 *
 * <p>Values are cached in memory after the first read; edit the file and
 * restart.</p>
 */
public final class ModConfig {
    /** Per-variant balance knobs, keyed by {@link TurretVariant#getConfigKey()}. */
    public static final class VariantSettings {
        /** Blast power on projectile hit — purely how hard it hits, regardless of what it destroys (see {@link #breakOnlyCopycatsAndRedstone}). */
        public double explosionForce;
        /** Ticks between shots while continuously firing — lower = faster, higher = slower. */
        public int fireRateTicks;

        VariantSettings(double explosionForce, int fireRateTicks) {
            this.explosionForce = explosionForce;
            this.fireRateTicks = fireRateTicks;
        }
    }

    private static final Map<String, VariantSettings> VARIANTS = new LinkedHashMap<>();
    private static boolean breakOnlyCopycatsAndRedstone = true;
    private static boolean loaded = false;

    private ModConfig() {}

    /**
     * Loads once per process, on the first getter call. Later calls return the cached values, so
     * edits to the file take effect only after a restart.
     */
    private static synchronized void ensureLoaded() {
        if (loaded) return;
        // The flag is set before reading so that a failed read is not retried on every call. The
        // defaults below then stay in force.
        loaded = true;

        // Every known variant is seeded first. The file can only override keys that already exist,
        // so forVariant always finds an entry for each TurretVariant.
        for (TurretVariant variant : TurretVariant.values()) {
            // fireRateTicks default 4 = one shot every 0.2s (5/sec) for every variant.
            VARIANTS.put(variant.getConfigKey(), new VariantSettings(1.0, 4));
        }

        try {
            Path path = configPath();
            if (Files.exists(path)) {
                applyParsed(SimpleJson.parse(Files.readString(path, StandardCharsets.UTF_8)));
            }
        } catch (Exception e) {
            EnergyTurrets.LOGGER.warn("[energy_turrets] Failed to read config/energy_turrets.json, using defaults", e);
            return;
        }
        // The file is rewritten when it was read or absent, never after a read failure, so the
        // user's edits survive. Missing variants and keys gain their current values, and unknown
        // entries are dropped.
        save();
    }

    private static void applyParsed(Object root) {
        // A root that is not a JSON object is ignored, and every value keeps its default.
        if (!(root instanceof Map<?, ?> tree)) return;

        if (tree.get("turrets") instanceof Map<?, ?> turrets) {
            for (Map.Entry<?, ?> e : turrets.entrySet()) {
                String key = String.valueOf(e.getKey());
                // Sections for unknown variant keys, or non-object sections, are skipped silently.
                if (e.getValue() instanceof Map<?, ?> section && VARIANTS.containsKey(key)) {
                    VariantSettings settings = VARIANTS.get(key);
                    settings.explosionForce = readDouble(section, "explosionForce", settings.explosionForce);
                    // JSON numbers arrive as doubles and are truncated toward zero. For example,
                    // 4.9 becomes 4 and 0.5 becomes 0.
                    settings.fireRateTicks = (int) readDouble(section, "fireRateTicks", settings.fireRateTicks);
                }
            }
        }
        if (tree.get("general") instanceof Map<?, ?> general) {
            // Only a real JSON boolean is accepted. The string "true" leaves the current value in
            // place.
            if (general.get("breakOnlyCopycatsAndRedstone") instanceof Boolean b) {
                breakOnlyCopycatsAndRedstone = b;
            }
        }
    }

    private static double readDouble(Map<?, ?> section, String key, double fallback) {
        // A missing key or a non-numeric value keeps the fallback, which is the current setting.
        return section.get(key) instanceof Number number ? number.doubleValue() : fallback;
    }

    private static synchronized void save() {
        try {
            Path path = configPath();
            Files.createDirectories(path.getParent());
            Files.writeString(path, render(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            EnergyTurrets.LOGGER.warn("[energy_turrets] Failed to write config/energy_turrets.json", e);
        }
    }

    private static String render() {
        StringBuilder sb = new StringBuilder();
        sb.append("{\n");
        sb.append("  \"_comment\": \"explosionForce is purely blast power on impact (vanilla TNT is 4.0); ")
          .append("see general.breakOnlyCopycatsAndRedstone for what it's allowed to destroy. ")
          .append("fireRateTicks is ticks between shots while continuously firing (20 ticks = 1 second, lower = faster).\",\n");

        sb.append("  \"turrets\": {\n");
        int i = 0;
        int total = VARIANTS.size();
        for (Map.Entry<String, VariantSettings> entry : VARIANTS.entrySet()) {
            VariantSettings s = entry.getValue();
            sb.append("    \"").append(entry.getKey()).append("\": {\n");
            sb.append("      \"explosionForce\": ").append(s.explosionForce).append(",\n");
            sb.append("      \"fireRateTicks\": ").append(s.fireRateTicks).append("\n");
            // Every section except the last gets a comma, so the output stays valid JSON. With
            // three variants, i runs 1, 2, 3 and the commas appear after the first two.
            sb.append("    }").append(++i < total ? "," : "").append("\n");
        }
        sb.append("  },\n");

        sb.append("  \"general\": {\n");
        sb.append("    \"breakOnlyCopycatsAndRedstone\": ").append(breakOnlyCopycatsAndRedstone).append("\n");
        sb.append("  }\n");
        sb.append("}\n");
        return sb.toString();
    }

    private static Path configPath() {
        return FMLPaths.CONFIGDIR.get().resolve("energy_turrets.json");
    }

    /**
     * Returns the shared mutable instance, so changes made by a caller are seen by every other
     * caller.
     */
    public static VariantSettings forVariant(TurretVariant variant) {
        ensureLoaded();
        return VARIANTS.get(variant.getConfigKey());
    }

    public static boolean breakOnlyCopycatsAndRedstone() {
        ensureLoaded();
        return breakOnlyCopycatsAndRedstone;
    }
}
