// Stand-in for Minecraft 1.18.2 with Forge: a numeric NBT value.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number m_7263_();

    public long m_7046_() {
        return m_7263_().longValue();
    }

    /**
     * Truncates: double -1.5 gives -1 here; Minecraft's float and double tags floor it to -2.
     */
    public int m_7047_() {
        return m_7263_().intValue();
    }

    public short m_7053_() {
        return m_7263_().shortValue();
    }

    public byte m_7063_() {
        return m_7263_().byteValue();
    }

    public double m_7061_() {
        return m_7263_().doubleValue();
    }

    public float m_7057_() {
        return m_7263_().floatValue();
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public String m_7916_() {
        return m_7263_().toString();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).m_7263_().equals(m_7263_());
    }

    @Override
    public int hashCode() {
        return m_7263_().hashCode();
    }

    @Override
    public String toString() {
        return m_7916_();
    }
}
