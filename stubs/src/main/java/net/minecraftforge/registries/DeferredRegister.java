// Stand-in for Minecraft 1.18.2 with Forge: entries made and registered when their registry's event is posted on the mod bus.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    /**
     * Forge throws once the registry event has fired, but this stub has no such check.
     */
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> holder = new RegistryObject<>(new ResourceLocation(modid, name));
        for (RegistryObject<? extends T> o : entries.keySet()) {
            if (o.getId().equals(holder.getId())) throw new IllegalArgumentException("Duplicate registration " + name);
        }
        entries.put(holder, supplier);
        return holder;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void register(IEventBus bus) {
        bus.addListener(EventPriority.NORMAL, false, RegistryEvent.Register.class, event -> {
            if (((RegistryEvent.Register<?>) event).getRegistry() != registry) return;
            for (Map.Entry<RegistryObject<? extends T>, Supplier<? extends T>> e : entries.entrySet()) {
                T value = e.getValue().get();
                registry.register(e.getKey().getId(), value);
                ((RegistryObject) e.getKey()).set(value);
            }
        });
    }

    public Collection<RegistryObject<T>> getEntries() {
        return Collections.unmodifiableCollection((Collection) entries.keySet());
    }
}
