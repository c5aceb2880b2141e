// Stand-in for Minecraft 1.18.2 with Forge: something saved to and loaded from an NBT value.
package net.minecraftforge.common.util;

import net.minecraft.nbt.Tag;

public interface INBTSerializable<T extends Tag> {
    T serializeNBT();

    void deserializeNBT(T nbt);
}
