package selnenor.vault.core.vault.time.modifier;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.DataObject;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.SupplierKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.vault.time.TickClock;

import net.minecraft.server.level.ServerLevel;

/**
 * Changes a vault clock, known by its key in the clock modifier registry. It applies each tick
 * until it sets CONSUMED.
 */
public abstract class ClockModifier extends DataObject<ClockModifier> {
	public static final FieldRegistry FIELDS = new FieldRegistry();

	public static final FieldKey<Void> CONSUMED = FieldKey.of("consumed", Void.class).with(Version.v1_0, Adapters.EMPTY, DISK.all()).register(FIELDS);

	public abstract SupplierKey<ClockModifier> getKey();

	public final void tick(ServerLevel world, TickClock clock) {
		if (!this.has(CONSUMED)) {
			this.apply(world, clock);
		}
	}

	protected abstract void apply(ServerLevel world, TickClock clock);
}
