// Stand-in for Minecraft 1.18.2 with Forge: a toast shown in the top-right corner (nothing is drawn here).
package net.minecraft.client.gui.components.toasts;

public interface Toast {
}
