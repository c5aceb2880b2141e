// Stand-in for Minecraft 1.18.2 with Forge: an immutable block position.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos(double x, double y, double z) {
        super((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public BlockPos(net.minecraft.world.phys.Vec3 pos) {
        this(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public BlockPos m_142082_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }

    public BlockPos m_7494_() {
        return m_6630_(1);
    }

    public BlockPos m_6630_(int n) {
        return m_142082_(0, n, 0);
    }

    public BlockPos m_7495_() {
        return m_142082_(0, -1, 0);
    }

    public BlockPos m_142127_() {
        return m_142082_(0, 0, -1);
    }

    public BlockPos m_142128_() {
        return m_142082_(0, 0, 1);
    }

    public BlockPos m_142125_() {
        return m_142082_(-1, 0, 0);
    }

    public BlockPos m_142126_() {
        return m_142082_(1, 0, 0);
    }

    /** Packs x and z in 26 bits each and y in 12 bits. */
    public long m_121878_() {
        return ((long) m_123341_() & 0x3FFFFFFL) << 38 | ((long) m_123343_() & 0x3FFFFFFL) << 12 | (long) m_123342_() & 0xFFFL;
    }

    public static BlockPos m_122022_(long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    public BlockPos m_142300_(Direction direction) {
        return m_142082_(direction.m_122429_(), direction.m_122430_(), direction.m_122431_());
    }

    public BlockPos m_7949_() {
        return this;
    }

    /** Every position in the box between the two corners, both included. */
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        // Visits x fastest, then z, then y, whereas Minecraft goes x, then y, then z; it also
        // builds every new position up front, where Minecraft lazily reuses one mutable position.
        List<BlockPos> out = new ArrayList<>();
        int x0 = Math.min(a.m_123341_(), b.m_123341_()), x1 = Math.max(a.m_123341_(), b.m_123341_());
        int y0 = Math.min(a.m_123342_(), b.m_123342_()), y1 = Math.max(a.m_123342_(), b.m_123342_());
        int z0 = Math.min(a.m_123343_(), b.m_123343_()), z1 = Math.max(a.m_123343_(), b.m_123343_());
        for (int y = y0; y <= y1; y++) {
            for (int z = z0; z <= z1; z++) {
                for (int x = x0; x <= x1; x++) out.add(new BlockPos(x, y, z));
            }
        }
        return out;
    }

    public static Stream<BlockPos> m_121990_(BlockPos a, BlockPos b) {
        return ((List<BlockPos>) m_121940_(a, b)).stream();
    }
}
