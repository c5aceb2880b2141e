// Stand-in for Minecraft 1.18.2 with Forge: an NBT list (all elements of one type).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    @Override
    public byte m_7060_() {
        return TAG_LIST;
    }

    /** Element type id (0 when empty). */
    public int m_7264_() {
        return type;
    }

    @Override
    public Tag get(int i) {
        return list.get(i);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Tag set(int i, Tag tag) {
        return list.set(i, tag);
    }

    @Override
    public void add(int i, Tag tag) {
        if (type == 0) type = tag.m_7060_();
        else if (type != tag.m_7060_()) throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + type);
        list.add(i, tag);
    }

    @Override
    public Tag remove(int i) {
        // Emptying the list keeps its element type here; Minecraft resets it to 0 so any type may
        // follow.
        return list.remove(i);
    }

    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public String m_128778_(int i) {
        return i >= 0 && i < list.size() ? list.get(i).m_7916_() : "";
    }

    /**
     * Converts any numeric element; Minecraft's list gives 0 unless it is an int tag.
     */
    public int m_128763_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof NumericTag n ? n.m_7047_() : 0;
    }

    public double m_128772_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof NumericTag n ? n.m_7061_() : 0;
    }

    public float m_128775_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof NumericTag n ? n.m_7057_() : 0;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.m_6426_());
        return copy;
    }

    @Override
    public String m_7916_() {
        return list.toString();
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? 0 : type);
        out.writeInt(list.size());
        for (Tag t : list) t.m_6434_(out);
    }
}
