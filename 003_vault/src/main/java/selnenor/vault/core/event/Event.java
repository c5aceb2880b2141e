package selnenor.vault.core.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraftforge.eventbus.api.EventPriority;

/**
 * The mod's own event: listeners are registered under an owner object and released together by
 * that owner. A child event (made by {@link #createChild()}) sees the parent's invocations whose
 * data passes the child's filter; invoking a child reaches only the child's own listeners.
 */
public abstract class Event<E extends Event<E, D>, D> {
	private final List<E> children = new ArrayList<>();
	private final List<Listener<D>> listeners = new ArrayList<>();
	private Predicate<D> filter = data -> true;

	public Event() {
	}

	protected Event(E parent) {
		((Event<E, D>) parent).children.add(this.self());
	}

	public abstract E createChild();

	/**
	 * A child that only hears the invocations whose data passes the filter.
	 */
	protected E createChild(Predicate<D> filter) {
		E child = this.createChild();
		((Event<E, D>) child).filter = filter;
		return child;
	}

	public E register(Object owner, Consumer<D> listener) {
		return this.register(owner, EventPriority.NORMAL, listener);
	}

	public E register(Object owner, EventPriority priority, Consumer<D> listener) {
		this.listeners.add(new Listener<>(owner, priority, listener));
		return this.self();
	}

	/**
	 * Removes every listener the owner registered here or on any child.
	 */
	public void release(Object owner) {
		this.listeners.removeIf(listener -> Objects.equals(listener.owner, owner));
		for (E child : this.children) {
			child.release(owner);
		}
	}

	/**
	 * Runs the listeners of this event and of every child whose filter passes, highest priority
	 * first (registration order within one priority), then returns the data they may have changed.
	 * Listeners may register or release while it runs; that takes effect on the next invoke.
	 */
	public D invoke(D data) {
		List<Listener<D>> collected = new ArrayList<>();
		this.collect(data, collected);
		collected.sort(Comparator.comparingInt(listener -> listener.priority.ordinal()));
		for (Listener<D> listener : collected) {
			listener.consumer.accept(data);
		}
		return data;
	}

	private void collect(D data, List<Listener<D>> collected) {
		collected.addAll(this.listeners);
		for (Event<E, D> event : this.children) {
			if (event.filter.test(data)) {
				event.collect(data, collected);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private E self() {
		return (E) this;
	}

	private record Listener<D>(Object owner, EventPriority priority, Consumer<D> consumer) {
	}
}
