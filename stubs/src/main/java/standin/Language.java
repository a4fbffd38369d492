// Stand-in for the game's language manager: en_us text from every mod's assets/*/lang/en_us.json.
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class Language {
    private static Map<String, String> text;

    private Language() {
    }

    /** The text for the key; the key itself when no file has it. */
    public static synchronized String get(String key) {
        // Unlike the game, only en_us is read and only from mod roots, so vanilla keys come back
        // as the key itself.
        if (text == null) {
            text = new HashMap<>();
            for (Path root : ModLoader.roots()) {
                Path assets = root.resolve("assets");
                if (!Files.isDirectory(assets)) continue;
                try (Stream<Path> namespaces = Files.list(assets)) {
                    for (Path ns : (Iterable<Path>) namespaces::iterator) {
                        Path lang = ns.resolve("lang/en_us.json");
                        if (!Files.exists(lang)) continue;
                        JsonObject json = JsonParser.parseString(Files.readString(lang)).getAsJsonObject();
                        json.entrySet().forEach(e -> text.put(e.getKey(), e.getValue().getAsString()));
                    }
                } catch (IOException e) {
                    throw new IllegalStateException("Could not read the lang files under " + assets, e);
                }
            }
        }
        return text.getOrDefault(key, key);
    }
}
