// Stand-in for Minecraft 1.18.2 with Forge: the client's resources, read from assets/<namespace>/ on the class path (folders, not jars).
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    private static ClassLoader loader() {
        return ResourceManager.class.getClassLoader();
    }

    /** Every resource under that folder (in any namespace) whose file name passes the filter. */
    public Collection<ResourceLocation> m_6540_(String path, Predicate<String> filter) {
        Collection<ResourceLocation> found = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader().getResources("assets"))) {
                // Assets inside jars are skipped here, where the game lists resources from every
                // pack, zipped or not.
                if (!"file".equals(url.getProtocol())) continue;
                try (Stream<Path> namespaces = Files.list(Path.of(url.toURI()))) {
                    for (Path ns : namespaces.toList()) {
                        Path dir = ns.resolve(path);
                        if (!Files.isDirectory(dir)) continue;
                        try (Stream<Path> files = Files.walk(dir)) {
                            files.filter(f -> Files.isRegularFile(f) && filter.test(f.getFileName().toString()))
                                    .forEach(f -> found.add(new ResourceLocation(ns.getFileName().toString(), ns.relativize(f).toString().replace('\\', '/'))));
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    public Resource m_142591_(ResourceLocation location) throws IOException {
        String name = "assets/" + location.m_135827_() + "/" + location.m_135815_();
        if (loader().getResource(name) == null) throw new FileNotFoundException(location.toString());
        // Each m_6679_ opens a new stream, where the game's resource hands back the one stream it
        // was made with.
        return () -> {
            InputStream in = loader().getResourceAsStream(name);
            return in;
        };
    }
}
