// Stand-in for Minecraft 1.18.2 with Forge: data saved with a level (written when dirty).
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void m_77762_() {
        m_77760_(true);
    }

    public void m_77760_(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean m_77764_() {
        return dirty;
    }

    /** Writes {data:...} to the file (gzip NBT) when dirty. */
    public void m_77757_(java.io.File file) {
        if (!m_77764_()) return;
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", m_7176_(new CompoundTag()));
        try {
            file.getParentFile().mkdirs();
            net.minecraft.nbt.NbtIo.m_128944_(root, file);
        } catch (java.io.IOException e) {
            throw new RuntimeException("Could not save data " + file, e);
        }
        m_77760_(false);
    }
}
