// Stand-in for Minecraft 1.18.2 with Forge: the loaded mods (those standin.Host started, plus minecraft and forge).
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> ids = new LinkedHashSet<>(Set.of("minecraft", "forge"));

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return ids.contains(modId);
    }

    public void add(String modId) {
        ids.add(modId);
    }
}
