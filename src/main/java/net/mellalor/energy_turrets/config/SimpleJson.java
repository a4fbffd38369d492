/*
 * Parses JSON text into plain Java values by recursive descent, with one cursor, pos, that each
 * reader moves past what it consumes. readValue chooses a reader from the first non-blank
 * character. parse reads only the first value and ignores any text after it.
 */
package net.mellalor.energy_turrets.config;

import java.util.LinkedHashMap;
import java.util.Map;

/** Minimal JSON reader (numbers, booleans, null, strings, objects). */
public final class SimpleJson {
    private final String text;
    /**
     * Index of the next character to read.
     */
    private int pos;

    private SimpleJson(String text) {
        this.text = text;
    }

    public static Object parse(String text) {
        SimpleJson parser = new SimpleJson(text);
        parser.skipWhitespace();
        return parser.readValue();
    }

    private Object readValue() {
        skipWhitespace();
        // Empty or all-blank text throws StringIndexOutOfBoundsException here.
        char c = text.charAt(pos);
        if (c == '{') return readObject();
        if (c == '"') return readString();
        // Only the first letter is checked, then the word is skipped by its length: 4 for true and
        // null, 5 for false.
        if (c == 't') {
            pos += 4;
            return Boolean.TRUE;
        }
        if (c == 'f') {
            pos += 5;
            return Boolean.FALSE;
        }
        if (c == 'n') {
            pos += 4;
            return null;
        }
        // Any other character, such as '[', matches no digit, so Double.parseDouble("") throws
        // NumberFormatException.
        return readNumber();
    }

    private Map<String, Object> readObject() {
        Map<String, Object> map = new LinkedHashMap<>();
        pos++;
        skipWhitespace();
        if (peek() == '}') {
            pos++;
            return map;
        }
        while (true) {
            skipWhitespace();
            String key = readString();
            skipWhitespace();
            // Skips the ':' after the key.
            pos++;
            // A repeated key keeps its last value.
            map.put(key, readValue());
            skipWhitespace();
            // Consumes the character after the value: '}' ends the object, and any other character
            // (the comma) starts the next pair.
            char c = text.charAt(pos++);
            if (c == '}') return map;
        }
    }

    private String readString() {
        StringBuilder sb = new StringBuilder();
        pos++;
        while (true) {
            char c = text.charAt(pos++);
            if (c == '"') return sb.toString();
            if (c == '\\' && pos < text.length()) {
                char escaped = text.charAt(pos++);
                // A backslash before n gives a newline, and any other escaped character is kept,
                // so \" gives " and \\ gives \.
                sb.append(escaped == 'n' ? '\n' : escaped);
            } else {
                sb.append(c);
            }
        }
    }

    private Object readNumber() {
        int start = pos;
        while (pos < text.length() && "-+.0123456789eE".indexOf(text.charAt(pos)) >= 0) {
            pos++;
        }
        // Every number comes back as a Double, so 3 gives 3.0.
        return Double.parseDouble(text.substring(start, pos));
    }

    private char peek() {
        return text.charAt(pos);
    }

    private void skipWhitespace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }
}
