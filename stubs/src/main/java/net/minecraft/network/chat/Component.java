// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.Component: translatable text read from the lang files.
package net.minecraft.network.chat;

import standin.Language;

public final class Component {
    private final String key;
    private final boolean translatable;

    private Component(String key, boolean translatable) {
        this.key = key;
        this.translatable = translatable;
    }

    public static Component translatable(String key) {
        return new Component(key, true);
    }

    public static Component literal(String text) {
        return new Component(text, false);
    }

    /** The text in en_us; an unknown key reads as itself, as in the game. */
    public String getString() {
        return translatable ? Language.get(key) : key;
    }

    @Override
    public String toString() {
        return getString();
    }
}
