// Stand-in for Minecraft 1.18.2 with Forge: the tab list of the HUD (visible while the tab key is held).
package net.minecraft.client.gui.components;

public class PlayerTabOverlay {
    public boolean f_94524_;
}
