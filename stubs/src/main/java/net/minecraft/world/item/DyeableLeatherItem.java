// Stand-in for Minecraft 1.18.2 with Forge: an item dyed through its display colour (leather brown undyed).
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

public interface DyeableLeatherItem {
    default int m_41121_(ItemStack stack) {
        CompoundTag display = stack.m_41737_("display");
        return display != null && display.m_128441_("color") ? display.m_128451_("color") : 0xA06540;
    }
}
