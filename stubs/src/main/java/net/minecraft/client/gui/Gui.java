// Stand-in for Minecraft 1.18.2 with Forge: the in-game HUD (nothing is drawn).
package net.minecraft.client.gui;

public class Gui extends GuiComponent {
}
