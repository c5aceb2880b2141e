// Stand-in for Minecraft 1.18.2 with Forge: a level's saved data, kept in memory and in <folder>/<name>.dat (gzip NBT, {data:...}).
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final File folder;

    public DimensionDataStorage(File folder) {
        this.folder = folder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        T data = (T) cache.get(name);
        if (data == null) {
            File file = new File(folder, name + ".dat");
            if (file.exists()) {
                try {
                    data = load.apply(read(file).m_128469_("data"));
                } catch (IOException e) {
                    throw new RuntimeException("Could not load saved data " + name, e);
                }
            } else {
                data = create.get();
            }
            cache.put(name, data);
        }
        return data;
    }

    /** Reads gzip NBT, or plain NBT when the file does not start with the gzip magic. */
    private static CompoundTag read(File file) throws IOException {
        byte[] head = new byte[2];
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            if (in.read(head) == 2 && (head[0] & 0xFF) == 0x1F && (head[1] & 0xFF) == 0x8B) return NbtIo.m_128937_(file);
        }
        try (java.io.DataInputStream in = new java.io.DataInputStream(new java.io.FileInputStream(file))) {
            return NbtIo.m_128928_(in);
        }
    }

    public void m_164855_(String name, SavedData data) {
        cache.put(name, data);
    }

    /** Writes each dirty saved data to its file. */
    public void m_78151_() {
        cache.forEach((name, data) -> data.m_77757_(new File(folder, name + ".dat")));
    }
}
