// Stand-in for Minecraft 1.18.2 with Forge: the game folders; the game folder is the working directory.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return Paths.get(relative).toAbsolutePath();
    }
}
