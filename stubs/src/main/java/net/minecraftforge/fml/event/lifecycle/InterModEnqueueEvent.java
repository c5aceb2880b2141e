// Stand-in for Minecraft 1.18.2 with Forge: the stage at which mods send their messages to other mods.
package net.minecraftforge.fml.event.lifecycle;

public class InterModEnqueueEvent extends ParallelDispatchEvent {
}
