package selnenor.vault.core.vault;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.DataObject;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.adapter.basic.EnumAdapter;
import selnenor.vault.core.data.adapter.vault.CompoundAdapter;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.vault.objective.Objectives;
import selnenor.vault.core.vault.player.Listeners;
import selnenor.vault.core.vault.stat.StatCollector;
import selnenor.vault.core.vault.stat.StatsCollector;
import selnenor.vault.core.vault.time.TickClock;
import selnenor.vault.core.world.storage.VirtualWorld;

import java.util.UUID;

import net.minecraftforge.event.TickEvent;

/**
 * One vault run: its id, owner, data version and seed, the world it runs in, its listeners
 * (players), objectives, clock and stats. Once started on the server ({@link #initServer}) it
 * ticks at the end of each server tick: its world's generator, the clock, the objectives, then the objectives for each
 * listener. FINISHED marks a vault that ServerVaults drops.
 */
public class Vault extends DataObject<Vault> {
	public static final FieldRegistry FIELDS = new FieldRegistry();

	public static final FieldKey<UUID> ID = FieldKey.of("id", UUID.class).with(Version.v1_0, Adapters.UUID, DISK.all().or(CLIENT.all())).register(FIELDS);
	public static final FieldKey<UUID> OWNER = FieldKey.of("owner", UUID.class).with(Version.v1_0, Adapters.UUID, DISK.all().or(CLIENT.all())).register(FIELDS);
	public static final FieldKey<Version> VERSION = FieldKey.of("version", Version.class).with(Version.v1_0, Adapters.ofEnum(Version.class, EnumAdapter.Mode.NAME), DISK.all().or(CLIENT.all())).register(FIELDS);
	public static final FieldKey<Long> SEED = FieldKey.of("seed", Long.class).with(Version.v1_0, Adapters.LONG, DISK.all()).register(FIELDS);
	public static final FieldKey<WorldManager> WORLD = FieldKey.of("world", WorldManager.class).with(Version.v1_0, CompoundAdapter.of(WorldManager::new), DISK.all().or(CLIENT.all())).register(FIELDS);
	public static final FieldKey<Modifiers> MODIFIERS = FieldKey.of("modifiers", Modifiers.class).with(Version.v1_0, CompoundAdapter.of(Modifiers::new), DISK.all().or(CLIENT.all())).register(FIELDS);
	public static final FieldKey<Listeners> LISTENERS = FieldKey.of("listeners", Listeners.class).with(Version.v1_0, CompoundAdapter.of(Listeners::new), DISK.all().or(CLIENT.all())).register(FIELDS);
	public static final FieldKey<Objectives> OBJECTIVES = FieldKey.of("objectives", Objectives.class).with(Version.v1_0, CompoundAdapter.of(Objectives::new), DISK.all().or(CLIENT.all())).register(FIELDS);
	public static final FieldKey<TickClock> CLOCK = FieldKey.of("clock", TickClock.class).with(Version.v1_0, CompoundAdapter.of(TickClock::new), DISK.all().or(CLIENT.all())).register(FIELDS);
	public static final FieldKey<StatsCollector> STATS = FieldKey.of("stats", StatsCollector.class).with(Version.v1_0, CompoundAdapter.of(StatsCollector::new), DISK.all().or(CLIENT.all())).register(FIELDS);
	public static final FieldKey<Hazards> HAZARDS = FieldKey.of("hazards", Hazards.class).with(Version.v1_0, CompoundAdapter.of(Hazards::new), DISK.all().or(CLIENT.all())).register(FIELDS);
	public static final FieldKey<Void> FINISHED = FieldKey.of("finished", Void.class).with(Version.v1_0, Adapters.EMPTY, DISK.all().or(CLIENT.all())).register(FIELDS);

	/**
	 * An empty vault, filled by its creator or by a read.
	 */
	public Vault() {
	}

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	/**
	 * Hooks the vault to the server tick, then starts its parts in the world (so what they hook to
	 * the tick hears it after the vault has ticked).
	 */
	public void initServer(VirtualWorld world) {
		VaultUtils.attach(world, this);
		CommonEvents.SERVER_TICK.at(TickEvent.Phase.END).register(this, event -> this.tickServer(world));
		this.ifPresent(OBJECTIVES, objectives -> objectives.initServer(world, this));
		this.ifPresent(MODIFIERS, modifiers -> modifiers.initServer(world, this));
		this.ifPresent(HAZARDS, hazards -> hazards.initServer(world, this));
	}

	public void tickServer(VirtualWorld world) {
		if (this.has(FINISHED)) {
			return;
		}
		this.ifPresent(WORLD, manager -> manager.ifPresent(WorldManager.GENERATOR, generator -> generator.tickServer(world, this)));
		this.ifPresent(CLOCK, clock -> clock.tickServer(world, this));
		this.ifPresent(OBJECTIVES, objectives -> {
			objectives.tickServer(world, this);
			this.ifPresent(LISTENERS, listeners -> listeners.getAll().forEach(listener -> {
				CommonEvents.LISTENER_TICK.invoke(world, this, listener);
				StatCollector collector = this.has(STATS) ? this.get(STATS).get(listener.getId()) : null;
				if (collector != null) {
					collector.discover(this, listener);
				}
				objectives.tickListener(world, this, listener);
			}));
		});
	}

	/**
	 * Unhooks every listener the vault and its parts registered on the shared events.
	 */
	public void releaseServer() {
		VaultUtils.detach(this);
		CommonEvents.REGISTRY.forEach(event -> event.release(this));
		this.ifPresent(OBJECTIVES, objectives -> objectives.releaseServer());
		this.ifPresent(MODIFIERS, Modifiers::releaseServer);
	}
}
