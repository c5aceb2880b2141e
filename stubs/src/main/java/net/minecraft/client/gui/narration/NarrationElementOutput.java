// Stand-in for Minecraft 1.18.2 with Forge: where a screen element puts its narration (nothing is spoken).
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
