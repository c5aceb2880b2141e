// Stand-in for Minecraft 1.18.2 with Forge: marks events posted on the mod buses.
package net.minecraftforge.fml.event;

public interface IModBusEvent {
}
