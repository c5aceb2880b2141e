// Stand-in for Minecraft 1.18.2 with Forge: the data of a tooltip image.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
