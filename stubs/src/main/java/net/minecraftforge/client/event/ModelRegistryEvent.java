// Stand-in for Minecraft 1.18.2 with Forge: the time to name extra models to load (mod bus).
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class ModelRegistryEvent extends Event implements IModBusEvent {
}
