package net.mellalor.energy_turrets.network;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.network.PacketDistributor;
import net.mellalor.energy_turrets.EnergyTurrets;

/**
 * Reflection-driven dispatcher for sending custom payloads on NeoForge.
 *
 * For server-bound sends this helper tries
 * {@code net.neoforged.neoforge.network.PacketDistributor},
 * {@code net.neoforged.neoforge.network.ClientPacketDistributor} and
 * {@code net.neoforged.neoforge.network.handling.ClientPacketDistributor}
 * in turn and uses the first one that works. If none does, it logs and throws
 * an {@link IllegalStateException}.
 */
public final class ModNetworking {

    private ModNetworking() {}

    /** Candidate class names tried when looking up a server-dispatch sink. */
    private static final String[] CANDIDATE_CLASSES = {
            "net.neoforged.neoforge.network.PacketDistributor",
            "net.neoforged.neoforge.network.ClientPacketDistributor",
            "net.neoforged.neoforge.network.handling.ClientPacketDistributor"
    };

    /** Send a payload to the currently connected server. Client side only. */
    public static void sendToServer(CustomPacketPayload payload) {
        // Each failed candidate adds one line here, so the final error lists every shape that was
        // tried.
        List<String> attempts = new ArrayList<>();

        for (String className : CANDIDATE_CLASSES) {
            Class<?> c;
            try {
                // A missing class is expected, because not every NeoForge build ships all three
                // candidates.
                c = Class.forName(className);
            } catch (ClassNotFoundException notHere) {
                attempts.add(className + ": class not found");
                continue;
            }
            // The first successful send returns immediately, and later candidates are never tried.
            if (tryCallByName(c, "sendToServer", payload, attempts)) return;
        }

        String msg = "Could not find a way to send a payload to the server. Attempts:\n  "
                + String.join("\n  ", attempts);
        EnergyTurrets.LOGGER.error(msg);
        // Nothing was sent. Callers get an exception as well as the log entry.
        throw new IllegalStateException(msg);
    }

    /**
     * Send a payload to all players tracking the given chunk. Server side only.
     *
     * <p>Looks for a {@code sendToPlayersTrackingChunk} method on
     * {@link PacketDistributor} taking {@code (level, pos, payload)}, optionally
     * followed by a payload vararg.</p>
     */
    public static void sendToPlayersTrackingChunk(
            ServerLevel level,
            ChunkPos chunkPos,
            CustomPacketPayload payload
    ) {
        // Collects one line per rejected overload for the final error message.
        List<String> attempts = new ArrayList<>();

        // Iterate all public methods of PacketDistributor looking for the name,
        // then inspect the parameter types and build an appropriate argument array.
        for (Method m : PacketDistributor.class.getMethods()) {
            if (!m.getName().equals("sendToPlayersTrackingChunk")) continue;
            Class<?>[] params = m.getParameterTypes();

            // Leading arguments are (level, chunkPos) in that order. getMethods returns overloads
            // in no fixed order, so if several match, which one runs is not fixed.
            Object[] args = buildArgs(params, payload, level, chunkPos);
            if (args != null) {
                try {
                    m.invoke(null, args);
                    return;
                } catch (ReflectiveOperationException e) {
                    // A failed invoke is recorded, and the loop goes on to the next overload.
                    attempts.add(describe(m) + ": invoke failed: " + e);
                }
            } else {
                attempts.add(describe(m) + ": parameter shape did not match (level, pos, payload[, payload...])");
            }
        }

        String msg = "Could not find a way to send a payload to tracking players. Attempts:\n  "
                + String.join("\n  ", attempts);
        EnergyTurrets.LOGGER.error(msg);
        throw new IllegalStateException(msg);
    }

    // ==== Reflection helpers ====

    private static boolean tryCallByName(
            Class<?> dispatcher,
            String methodName,
            CustomPacketPayload payload,
            List<String> attempts
    ) {
        // 1) Directly on the distributor class itself.
        for (Method m : dispatcher.getMethods()) {
            // Step 1 calls static methods, with no leading arguments, so the payload must be the
            // first parameter.
            if (!m.getName().equals(methodName)) continue;
            // (payload) or (payload, extra...) shapes
            Object[] args = buildArgs(m.getParameterTypes(), payload);
            if (args != null) {
                try {
                    m.invoke(null, args);
                    return true;
                } catch (ReflectiveOperationException e) {
                    attempts.add(describe(m) + ": invoke failed: " + e);
                }
            } else {
                attempts.add(describe(m) + ": parameter shape did not match (payload[, payload...])");
            }
        }

        // 2) Via a static field that holds a distributor.
        for (Field f : dispatcher.getFields()) {
            try {
                // Only a non-null value is searched for methods. An inaccessible field is skipped
                // without being recorded.
                Object holder = f.get(null);
                if (holder == null) continue;
                for (Method m : holder.getClass().getMethods()) {
                    // Either "send" or the requested name is accepted on the holder object.
                    if (m.getName().equals("send") || m.getName().equals(methodName)) {
                        // (payload) shapes only for holder-based sends
                        Object[] args = buildArgs(m.getParameterTypes(), payload);
                        // Shape mismatches on holders are skipped silently, unlike step 1, so they
                        // never appear in the error list.
                        if (args != null) {
                            try {
                                m.invoke(holder, args);
                                return true;
                            } catch (ReflectiveOperationException e) {
                                attempts.add(dispatcher.getSimpleName() + "." + f.getName() + "." + describe(m) + ": invoke failed: " + e);
                            }
                        }
                    }
                }
            } catch (IllegalAccessException ignored) {
                // inaccessible field; skip
            }
        }

        return false;
    }

    /**
     * Build an argument array for a method whose parameter types we inspect.
     * Shapes handled:
     * <ul>
     *   <li>{@code (leading..., payload)}</li>
     *   <li>{@code (leading..., payload, vararg)} where the last parameter is an array; it is passed empty</li>
     * </ul>
     *
     * @param params    the target method's parameter types
     * @param payload   the payload we want to send
     * @param leading   any "level, pos"-like leading args to prepend before the payload
     * @return an Object[] ready to pass to {@link Method#invoke}, or null if the shape isn't handled
     */
    private static Object[] buildArgs(Class<?>[] params, CustomPacketPayload payload, Object... leading) {
        // There must be room for the leading arguments plus the payload. For example, two leading
        // arguments need at least 3 parameters.
        if (params.length < leading.length + 1) return null;

        // Check leading args match.
        for (int i = 0; i < leading.length; i++) {
            // A null leading argument is accepted for any parameter type. isInstance is always
            // false for a primitive parameter, so such a method never matches.
            if (leading[i] != null && !params[i].isInstance(leading[i])) return null;
        }

        // Payload must match the next parameter.
        var payloadIdx = leading.length;
        // The payload index equals the leading count: 0 for sendToServer and 2 for
        // sendToPlayersTrackingChunk.
        if (!params[payloadIdx].isInstance(payload)) return null;

        // Either exactly: (leading..., payload)
        if (params.length == leading.length + 1) {
            Object[] args = new Object[leading.length + 1];
            System.arraycopy(leading, 0, args, 0, leading.length);
            args[payloadIdx] = payload;
            return args;
        }

        // Or:         (leading..., payload, <array>)
        if (params.length == leading.length + 2 && params[payloadIdx + 1].isArray()) {
            Object[] args = new Object[leading.length + 2];
            System.arraycopy(leading, 0, args, 0, leading.length);
            args[payloadIdx] = payload;
            // The empty array is built with the parameter's exact component type. For example, a
            // CustomPacketPayload[] parameter gets a zero-length CustomPacketPayload[].
            args[payloadIdx + 1] = Array.newInstance(params[payloadIdx + 1].getComponentType(), 0);
            return args;
        }

        return null;
    }

    /**
     * Uses simple parameter names so log lines stay short, for example
     * "...PacketDistributor.sendToServer(CustomPacketPayload, CustomPacketPayload[])".
     */
    private static String describe(Method m) {
        StringBuilder sb = new StringBuilder();
        sb.append(m.getDeclaringClass().getName()).append('.').append(m.getName()).append('(');
        Class<?>[] p = m.getParameterTypes();
        for (int i = 0; i < p.length; i++) {
            if (i > 0) sb.append(", ");
            sb.append(p[i].getSimpleName());
        }
        sb.append(')');
        return sb.toString();
    }
}
