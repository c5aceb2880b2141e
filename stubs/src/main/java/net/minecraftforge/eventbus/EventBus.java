// Stand-in for Minecraft 1.18.2 with Forge: the event bus behind MinecraftForge.EVENT_BUS and each mod bus.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import net.jodah.typetools.TypeResolver;

public class EventBus implements IEventBus {
    /**
     * A plain list with no locking, unlike Forge's bus, which lets listeners be added while events
     * are posted on other threads.
     */
    private final List<Listener> listeners = new ArrayList<>();

    /** One listener, offered the events of its class (and, for a generic event, of its generic type). */
    private static final class Listener {
        final Object owner;
        final Class<?> type;
        final Type generic;
        final EventPriority priority;
        final boolean receiveCancelled;
        final Consumer<Event> consumer;

        Listener(Object owner, Class<?> type, Type generic, EventPriority priority, boolean receiveCancelled, Consumer<Event> consumer) {
            this.owner = owner;
            this.type = type;
            this.generic = generic;
            this.priority = priority;
            this.receiveCancelled = receiveCancelled;
            this.consumer = consumer;
        }
    }

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        for (Method m : isClass ? List.of(cls.getDeclaredMethods()) : allMethods(cls)) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != isClass) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but does not take one Event");
            }
            m.setAccessible(true);
            Type generic = null;
            if (GenericEvent.class.isAssignableFrom(m.getParameterTypes()[0])
                    && m.getGenericParameterTypes()[0] instanceof ParameterizedType pt) {
                generic = rawType(pt.getActualTypeArguments()[0]);
            }
            Object receiver = isClass ? null : target;
            add(new Listener(target, m.getParameterTypes()[0], generic, sub.priority(), sub.receiveCanceled(), event -> {
                try {
                    m.invoke(receiver, event);
                } catch (InvocationTargetException e) {
                    throw sneaky(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }));
        }
    }

    private static List<Method> allMethods(Class<?> cls) {
        List<Method> out = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) out.addAll(List.of(c.getDeclaredMethods()));
        return out;
    }

    private static Type rawType(Type t) {
        return t instanceof ParameterizedType p ? p.getRawType() : t;
    }

    @Override
    public void unregister(Object target) {
        listeners.removeIf(l -> l.owner == target);
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        addListener(priority, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Consumer<T> consumer) {
        addListener(priority, receiveCancelled, null, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        // Forge throws here when the event class is a GenericEvent, pointing to
        // addGenericListener; this stub accepts it and passes that event for every generic type.
        add(new Listener(consumer, eventType != null ? eventType : declaredType(consumer), null, priority, receiveCancelled, (Consumer<Event>) (Consumer<?>) consumer));
    }

    @Override
    public <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> filter, Consumer<T> consumer) {
        addGenericListener(filter, EventPriority.NORMAL, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> filter, EventPriority priority, Consumer<T> consumer) {
        add(new Listener(consumer, declaredType(consumer), filter, priority, false, (Consumer<Event>) (Consumer<?>) consumer));
    }

    /** The event class a Consumer takes, a lambda's and a method reference's included. */
    private static Class<?> declaredType(Consumer<?> consumer) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (type == TypeResolver.Unknown.class) throw new IllegalStateException("Cannot resolve the event class of " + consumer);
        return type;
    }

    private void add(Listener listener) {
        listeners.add(listener);
        listeners.sort(Comparator.comparing(l -> l.priority));
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : new ArrayList<>(listeners)) {
            if (!l.type.isInstance(event)) continue;
            if (l.generic != null && !(event instanceof GenericEvent<?> g && l.generic.equals(g.getGenericType()))) continue;
            if (event.isCanceled() && !l.receiveCancelled) continue;
            l.consumer.accept(event);
        }
        return event.isCancelable() && event.isCanceled();
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneaky(Throwable t) throws E {
        throw (E) t;
    }
}
