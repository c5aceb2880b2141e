// Stand-in for Minecraft 1.18.2 with Forge: a creative inventory tab.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

public abstract class CreativeModeTab {
    public static final List<CreativeModeTab> TABS = new ArrayList<>();
    public static final CreativeModeTab f_40756_ = new CreativeModeTab("tools") {
        @Override
        public ItemStack m_6976_() {
            // Gives the empty stack, unlike Minecraft's tools tab, whose icon is an iron axe.
            return ItemStack.f_41583_;
        }
    };
    private final String label;
    private ItemStack icon = ItemStack.f_41583_;

    public CreativeModeTab(String label) {
        this.label = label;
        TABS.add(this);
    }

    public String m_40786_() {
        return label;
    }

    public abstract ItemStack m_6976_();

    public ItemStack m_40787_() {
        if (icon.m_41619_()) icon = m_6976_();
        return icon;
    }
}
