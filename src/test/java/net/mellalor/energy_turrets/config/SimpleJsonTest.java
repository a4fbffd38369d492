/*
 * Parses one JSON text holding each literal kind, an escaped string, a negative number, an
 * exponent number and nested objects, then checks the Java value each one becomes.
 */
package net.mellalor.energy_turrets.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

class SimpleJsonTest {
    @Test
    void readsLiteralsEscapesNumbersAndNestedObjects() {
        Map<?, ?> root = (Map<?, ?>) SimpleJson.parse(
                " {\"t\": true, \"f\":false, \"n\": null,\n \"s\": \"a\\\"b\\nc\", \"neg\": -2.5, \"exp\": 1.0E-4,"
                        + " \"obj\": {\"inner\": {}}} ");
        assertEquals(true, root.get("t"));
        assertEquals(false, root.get("f"));
        // containsKey tells a key mapped to null apart from a missing key, which get alone cannot.
        assertTrue(root.containsKey("n"));
        assertNull(root.get("n"));
        assertEquals("a\"b\nc", root.get("s"));
        // Both sides are boxed and compared with equals, so numbers must come back as Double.
        assertEquals(-2.5, root.get("neg"));
        assertEquals(1.0E-4, root.get("exp"));
        assertEquals(Map.of("inner", Map.of()), root.get("obj"));
    }
}
