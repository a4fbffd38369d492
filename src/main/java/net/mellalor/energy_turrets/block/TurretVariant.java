package net.mellalor.energy_turrets.block;

import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;
import net.mellalor.energy_turrets.registry.ModSounds;

/**
 * The three turret colour variants. Each carries the fired projectile tint, the randomised
 * shoot-sound picker it uses, and its config key.
 */
public enum TurretVariant {
    /**
     * Colours are ARGB with an opaque 0xFF alpha byte; the sound picker is called on every shot
     * rather than once here.
     */
    BLUE(0xFF20_90FF, ModSounds::randomShootSound),
    GREEN(0xFF30_FF50, ModSounds::randomGreenShootSound),
    RED(0xFFFF_3030, ModSounds::randomRedShootSound);

    private final int projectileColor;

    /** This variant's randomised shoot-sound picker. */
    private final Supplier<SoundEvent> shootSound;

    TurretVariant(int projectileColor, Supplier<SoundEvent> shootSound) {
        this.projectileColor = projectileColor;
        this.shootSound = shootSound;
    }

    /** Projectile tint colour (ARGB). */
    public int getProjectileColor() {
        return projectileColor;
    }

    /** Picks one of this variant's randomised shoot sounds. */
    public SoundEvent randomShootSound() {
        return shootSound.get();
    }

    /** Config key for this variant, e.g. "red_energy_turret". */
    public String getConfigKey() {
        // Locale.ROOT keeps the key the same under any default locale, e.g. GREEN gives
        // "green_energy_turret". Renaming a constant changes its config key.
        return name().toLowerCase(Locale.ROOT) + "_energy_turret";
    }
}
