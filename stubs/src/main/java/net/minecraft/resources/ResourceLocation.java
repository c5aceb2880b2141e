// Stand-in for Minecraft 1.18.2 with Forge: a namespaced id "namespace:path".
package net.minecraft.resources;

import javax.annotation.Nullable;

public class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace;
    private final String path;

    /**
     * Neither constructor checks characters in this stub, while Minecraft's constructors throw
     * ResourceLocationException for an invalid namespace or path; only m_135820_ tests the
     * pattern.
     */
    public ResourceLocation(String id) {
        int colon = id.indexOf(':');
        this.namespace = colon > 0 ? id.substring(0, colon) : "minecraft";
        this.path = colon >= 0 ? id.substring(colon + 1) : id;
    }

    public ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    /** The id in the text ("path" alone means "minecraft:path"). */
    public static ResourceLocation withDefaultNamespace(String path) {
        return new ResourceLocation("minecraft", path);
    }

    public static ResourceLocation parse(String id) {
        return new ResourceLocation(id);
    }

    private static final java.util.regex.Pattern VALID = java.util.regex.Pattern.compile("([a-z0-9_.-]+:)?[a-z0-9_./-]+");

    /** Null when the text is not a valid id. */
    @Nullable
    public static ResourceLocation m_135820_(String id) {
        if (id == null || !VALID.matcher(id).matches()) return null;
        return new ResourceLocation(id);
    }

    public String m_135827_() {
        return namespace;
    }

    public String m_135815_() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && namespace.equals(r.namespace) && path.equals(r.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
