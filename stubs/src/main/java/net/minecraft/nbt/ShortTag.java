// Stand-in for Minecraft 1.18.2 with Forge: a short NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ShortTag extends NumericTag {
    private final short data;

    private ShortTag(short data) {
        this.data = data;
    }

    /**
     * Always new; Minecraft caches tags for -128 to 1024.
     */
    public static ShortTag m_129258_(short value) {
        return new ShortTag(value);
    }

    @Override
    public Number m_7263_() {
        return data;
    }

    @Override
    public byte m_7060_() {
        return 2;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeShort(data);
    }
}
