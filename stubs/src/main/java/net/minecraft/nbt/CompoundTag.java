// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.CompoundTag: named values; a missing or mistyped key reads as zero/false.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag {
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public void putFloat(String key, float v) { tags.put(key, v); }
    public void putByte(String key, byte v) { tags.put(key, v); }
    public void putBoolean(String key, boolean v) { tags.put(key, (byte) (v ? 1 : 0)); }
    public void putInt(String key, int v) { tags.put(key, v); }
    public void putLong(String key, long v) { tags.put(key, v); }
    public void putUUID(String key, UUID v) { tags.put(key, v); }

    private Number number(String key) {
        return tags.get(key) instanceof Number n ? n : 0;
    }

    public float getFloat(String key) { return number(key).floatValue(); }
    public byte getByte(String key) { return number(key).byteValue(); }
    public boolean getBoolean(String key) { return getByte(key) != 0; }
    public int getInt(String key) { return number(key).intValue(); }
    public long getLong(String key) { return number(key).longValue(); }
    public boolean hasUUID(String key) { return tags.get(key) instanceof UUID; }

    public UUID getUUID(String key) {
        if (!hasUUID(key)) throw new IllegalArgumentException("Expected UUID-Tag to be present");
        return (UUID) tags.get(key);
    }

    public boolean contains(String key) { return tags.containsKey(key); }
    /**
     * Prints the map in Java's form, not in the game's SNBT text form.
     */
    @Override
    public String toString() {
        return tags.toString();
    }
}
