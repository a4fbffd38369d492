package net.mellalor.energy_turrets.network;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Internal helper: stable references to the {@link StreamCodec}s used by our
 * payloads, resolved via reflection so they compile against whichever NeoForge
 * shape this build env has.
 */
final class ModCodecs {
    private ModCodecs() {}

    /**
     * StreamCodec for {@link BlockPos} on a
     * {@link RegistryFriendlyByteBuf}. Tries several known shapes.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static final StreamCodec<RegistryFriendlyByteBuf, BlockPos> BLOCK_POS =
            (StreamCodec) resolveFirst(
                    () -> tryStaticField(BlockPos.class, "STREAM_CODEC"),
                    () -> tryStaticField(ByteBufCodecs.class, "BLOCK_POS"),
                    () -> tryStaticNoArgMethod(ByteBufCodecs.class, "blockPos")
            );

    /**
     * Resolved the same way as BLOCK_POS. Candidates are tried in the order listed, and the first
     * non-null one wins.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static final StreamCodec<RegistryFriendlyByteBuf, Boolean> BOOL =
            (StreamCodec) resolveFirst(
                    () -> tryStaticField(ByteBufCodecs.class, "BOOL"),
                    () -> tryStaticField(ByteBufCodecs.class, "BOOLEAN"),
                    () -> tryStaticNoArgMethod(ByteBufCodecs.class, "bool")
            );

    /** Returns the first non-null result from the given suppliers, or throws if there is none. */
    @SafeVarargs
    private static Object resolveFirst(Supplier<Object>... suppliers) {
        // Order sets precedence. A supplier that returns null means "not available here", and the
        // search moves on.
        for (Supplier<Object> s : suppliers) {
            Object v = s.get();
            if (v != null) return v;
        }
        // This runs during static initialization, so a failure here surfaces as an
        // ExceptionInInitializerError on the first use of ModCodecs.
        throw new IllegalStateException(
                "Could not resolve a required StreamCodec via reflection");
    }

    private static Object tryStaticField(Class<?> owner, String name) {
        try {
            // getField sees only public fields, including inherited ones. A field that exists but
            // holds null counts as not found.
            Field f = owner.getField(name);
            return f.get(null);
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    private static Object tryStaticNoArgMethod(Class<?> owner, String name) {
        try {
            Method m = owner.getMethod(name);
            // An exception thrown inside the method arrives as InvocationTargetException, which is
            // a ReflectiveOperationException, so it also yields null.
            return m.invoke(null);
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }
}
