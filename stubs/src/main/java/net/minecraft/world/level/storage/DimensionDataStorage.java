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
                    data = load.apply(NbtIo.m_128937_(file).m_128469_("data"));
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

    public void m_164855_(String name, SavedData data) {
        cache.put(name, data);
    }

    /** Writes each dirty saved data to its file. */
    public void m_78151_() {
        cache.forEach((name, data) -> {
            if (!data.m_77764_()) return;
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", data.m_7176_(new CompoundTag()));
            try {
                folder.mkdirs();
                NbtIo.m_128944_(root, new File(folder, name + ".dat"));
            } catch (IOException e) {
                throw new RuntimeException("Could not save data " + name, e);
            }
            data.m_77760_(false);
        });
    }
}
