/*
 * Counts qualifying kills. When attached, it listens for entity deaths, and a death whose killer
 * is a server player matched by the entity source adds one to the counter if the victim passes the
 * config filter. The filter is saved as its string form and parsed back on read; a filter that is
 * missing or fails to parse becomes the match-all predicate.
 */
package selnenor.vault.task;

import com.google.gson.JsonObject;

import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.core.world.data.entity.EntityPredicate;
import selnenor.vault.task.counter.TaskCounter;
import selnenor.vault.task.source.EntityTaskSource;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Kill entities that match the filter; each kill counts one.
 */
public class KillEntityTask extends ProgressConfiguredTask<Integer, KillEntityTask.Config> {
	public KillEntityTask() {
		// The default task matches every entity and takes its counter from the base class's
		// default.
		super(new Config(EntityPredicate.TRUE), TaskCounter.Adapter.INT);
	}

	public KillEntityTask(Config config, TaskCounter<Integer, ?> counter) {
		super(config, counter, TaskCounter.Adapter.INT);
	}

	/**
	 * Counts the kills of the entity behind the task source, listening under this task.
	 */
	@Override
	public void onAttach(TaskContext context) {
		// The listener is keyed by this task, which is what lets onDetach release it. It is
		// registered before super.onAttach populates the counter and attaches children.
		CommonEvents.ENTITY_DEATH.register(this, event -> {
			// Deaths with no killing server player, or in a context whose source is not an entity
			// source, are ignored.
			if (context.getSource() instanceof EntityTaskSource source && event.getSource().m_7639_() instanceof ServerPlayer player && source.matches(player)) {
				this.onKill(event.getEntity(), context);
			}
		});
		super.onAttach(context);
	}

	public void onKill(Entity entity, TaskContext context) {
		if (this.getConfig().filter.test(entity)) {
			this.counter.onAdd(1, context);
		}
	}

	public static class Config extends ConfiguredTask.Config {
		private EntityPredicate filter;

		public Config(EntityPredicate filter) {
			this.filter = filter;
		}

		public EntityPredicate getFilter() {
			return this.filter;
		}

		@Override
		public void writeBits(BitBuffer buffer) {
			buffer.writeString(this.filter.toString());
		}

		@Override
		public void readBits(BitBuffer buffer) {
			this.filter = EntityPredicate.of(buffer.readString(), false).orElse(EntityPredicate.TRUE);
		}

		@Override
		public Optional<CompoundTag> writeNbt() {
			CompoundTag nbt = new CompoundTag();
			nbt.m_128359_("filter", this.filter.toString());
			return Optional.of(nbt);
		}

		@Override
		public void readNbt(CompoundTag nbt) {
			this.filter = EntityPredicate.of(nbt.m_128461_("filter"), false).orElse(EntityPredicate.TRUE);
		}

		@Override
		public Optional<JsonObject> writeJson() {
			JsonObject json = new JsonObject();
			json.addProperty("filter", this.filter.toString());
			return Optional.of(json);
		}

		@Override
		public void readJson(JsonObject json) {
			// JSON passes true to the parser where bits and NBT pass false, and a missing key
			// gives the match-all filter.
			this.filter = json.has("filter") ? EntityPredicate.of(json.get("filter").getAsString(), true).orElse(EntityPredicate.TRUE) : EntityPredicate.TRUE;
		}
	}
}
