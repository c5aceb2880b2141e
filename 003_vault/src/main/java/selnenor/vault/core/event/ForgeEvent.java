package selnenor.vault.core.event;

import java.util.EnumMap;
import java.util.Map;

import net.minecraftforge.event.TickEvent;

/**
 * A mod event that stands for a Forge event: CommonEvents invokes it with each Forge event of
 * that type, so listeners get the Forge event itself (and may cancel it).
 */
public class ForgeEvent<T extends net.minecraftforge.eventbus.api.Event> extends Event<ForgeEvent<T>, T> {
	public ForgeEvent() {
	}

	protected ForgeEvent(ForgeEvent<T> parent) {
		super(parent);
	}

	@Override
	public ForgeEvent<T> createChild() {
		return new ForgeEvent<>(this);
	}

	/**
	 * A tick event, whose listeners usually want one phase: {@code at(TickEvent.Phase.END)}.
	 */
	public static class Tick<T extends TickEvent> extends ForgeEvent<T> {
		private final Map<TickEvent.Phase, ForgeEvent<T>> phases = new EnumMap<>(TickEvent.Phase.class);

		public ForgeEvent<T> at(TickEvent.Phase phase) {
			return this.phases.computeIfAbsent(phase, p -> this.createChild(event -> event.phase == p));
		}
	}
}
