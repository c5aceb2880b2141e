// Stand-in for Minecraft 1.18.2 with Forge: an event with a generic type that listeners filter on.
package net.minecraftforge.eventbus.api;

public class GenericEvent<T> extends Event {
    private final Class<T> type;

    public GenericEvent(Class<T> type) {
        this.type = type;
    }

    public java.lang.reflect.Type getGenericType() {
        return type;
    }
}
