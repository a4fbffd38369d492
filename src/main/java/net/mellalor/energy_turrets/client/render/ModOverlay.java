package net.mellalor.energy_turrets.client.render;

import java.lang.reflect.Method;

import net.minecraft.client.renderer.texture.OverlayTexture;

/**
 * The "no overlay" packed-overlay value, resolved once. It is looked up
 * reflectively as {@code OverlayTexture.NO_OVERLAY}, falling back to
 * {@code pack(0, false)} (also "no overlay") and finally to a fixed value.
 */
final class ModOverlay {

    /** "No overlay" packed-overlay code. */
    static final int NO_OVERLAY = resolve();

    private ModOverlay() {
    }

    /**
     * Each reflective failure falls through to the next option, so lookup failures end at the
     * fixed value rather than throwing.
     */
    private static int resolve() {
        try {
            // A static field, so it is read with a null receiver.
            return (int) OverlayTexture.class.getField("NO_OVERLAY").get(null);
        } catch (ReflectiveOperationException ignored) {
        }
        try {
            Method pack = OverlayTexture.class.getMethod("pack", float.class, boolean.class);
            return (int) pack.invoke(null, 0f, false);
        } catch (ReflectiveOperationException ignored) {
        }
        return 10 << 16; // u=0 (no hit flash), v=10 (not red): packUV of the defaults
    }
}
