// Stand-in for Minecraft 1.18.2 with Forge: the position of a 16x16x16 section (block position >> 4).
package net.minecraft.core;

public class SectionPos extends Vec3i {
    public SectionPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static SectionPos m_123199_(BlockPos pos) {
        return new SectionPos(pos.m_123341_() >> 4, pos.m_123342_() >> 4, pos.m_123343_() >> 4);
    }

    public int m_123170_() {
        return m_123341_();
    }

    public int m_123206_() {
        return m_123342_();
    }

    public int m_123222_() {
        return m_123343_();
    }
}
