// Stand-in for Minecraft 1.18.2 with Forge: a long NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    private final long data;

    private LongTag(long data) {
        this.data = data;
    }

    /**
     * Always new; Minecraft caches tags for -128 to 1024.
     */
    public static LongTag m_128882_(long value) {
        return new LongTag(value);
    }

    @Override
    public Number m_7263_() {
        return data;
    }

    @Override
    public byte m_7060_() {
        return 4;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeLong(data);
    }
}
