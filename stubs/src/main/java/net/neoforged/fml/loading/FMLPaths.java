// Stand-in for NeoForge 21.1's net.neoforged.fml.loading.FMLPaths: the game's folders. The game dir is the
// system property standin.gameDir (default "run").
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return Path.of(System.getProperty("standin.gameDir", "run")).toAbsolutePath().resolve(relative);
    }
}
