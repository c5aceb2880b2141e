// Stand-in for Minecraft 1.18.2 with Forge: client hooks (which client part draws each tooltip image).
package net.minecraftforge.client;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

public class MinecraftForgeClient {
    private static final Map<Class<?>, Function<TooltipComponent, ClientTooltipComponent>> TOOLTIP_FACTORIES = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static <T extends TooltipComponent> void registerTooltipComponentFactory(Class<T> type, Function<? super T, ? extends ClientTooltipComponent> factory) {
        TOOLTIP_FACTORIES.put(type, (Function<TooltipComponent, ClientTooltipComponent>) factory);
    }

    /** The client part for a tooltip image, made by the factory registered for its class. */
    public static ClientTooltipComponent getClientTooltipComponent(TooltipComponent component) {
        Function<TooltipComponent, ClientTooltipComponent> factory = TOOLTIP_FACTORIES.get(component.getClass());
        if (factory == null) throw new IllegalArgumentException("Unknown TooltipComponent");
        return factory.apply(component);
    }
}
