// Stand-in for Minecraft 1.18.2 with Forge: a screen element that can be narrated.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
    NarrationPriority m_142684_();

    void m_142291_(NarrationElementOutput output);

    default boolean m_142518_() {
        return true;
    }

    enum NarrationPriority {
        NONE, HOVERED, FOCUSED
    }
}
