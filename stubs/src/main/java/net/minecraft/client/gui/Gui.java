// Stand-in for Minecraft 1.18.2 with Forge: the in-game HUD (nothing is drawn).
package net.minecraft.client.gui;

public class Gui extends GuiComponent {
    private final net.minecraft.client.gui.components.PlayerTabOverlay tabList = new net.minecraft.client.gui.components.PlayerTabOverlay();

    public net.minecraft.client.gui.components.PlayerTabOverlay m_93088_() {
        return tabList;
    }
}
