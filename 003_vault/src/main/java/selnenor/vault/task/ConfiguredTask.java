/*
 * Holds a config object fixed at construction plus a populated flag, and saves both after the base
 * task's data. Reads fill the existing config in place, so a subclass must construct the right
 * config type before any read. Completion is false at this level and left to subclasses.
 */
package selnenor.vault.task;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.serializable.ISerializable;
import selnenor.vault.core.net.BitBuffer;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

/**
 * A task set up by a config; its state is saved once populated.
 */
public abstract class ConfiguredTask<C extends ConfiguredTask.Config> extends Task {
	private final C config;
	/**
	 * Changed only through setPopulated. Bits and NBT carry it, but JSON does not.
	 */
	private boolean populated;

	protected ConfiguredTask(C config) {
		this.config = config;
	}

	public C getConfig() {
		return this.config;
	}

	public boolean isPopulated() {
		return this.populated;
	}

	public void setPopulated(boolean populated) {
		this.populated = populated;
	}

	@Override
	public boolean isCompleted() {
		return false;
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		super.writeBits(buffer);
		this.config.writeBits(buffer);
		buffer.writeBoolean(this.populated);
	}

	@Override
	public void readBits(BitBuffer buffer) {
		super.readBits(buffer);
		// The config is read into the existing object rather than replaced, so its fields must
		// come in the order its writeBits wrote them, right after the base task's bits.
		this.config.readBits(buffer);
		this.populated = buffer.readBoolean();
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		return super.writeNbt().map(nbt -> {
			this.config.writeNbt().ifPresent(tag -> nbt.m_128365_("config", tag));
			nbt.m_128379_("populated", this.populated);
			return nbt;
		});
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		super.readNbt(nbt);
		this.config.readNbt(nbt.m_128469_("config"));
		this.populated = nbt.m_128471_("populated");
	}

	@Override
	public Optional<JsonObject> writeJson() {
		return super.writeJson().map(json -> {
			this.config.writeJson().ifPresent(element -> json.add("config", element));
			return json;
		});
	}

	@Override
	public void readJson(JsonObject json) {
		super.readJson(json);
		// A config that is missing or is not a JSON object leaves the constructed config
		// untouched.
		if (json.get("config") instanceof JsonObject config) this.config.readJson(config);
	}

	/**
	 * What the task is set up with; subclasses add their fields after the base's (none).
	 */
	public static class Config implements ISerializable<CompoundTag, JsonObject> {
		@Override
		public void writeBits(BitBuffer buffer) {
		}

		@Override
		public void readBits(BitBuffer buffer) {
		}

		@Override
		public Optional<CompoundTag> writeNbt() {
			// The base config adds no fields but still returns an empty tag, so the parent stores
			// a config entry.
			return Optional.of(new CompoundTag());
		}

		@Override
		public void readNbt(CompoundTag nbt) {
		}

		@Override
		public Optional<JsonObject> writeJson() {
			return Optional.of(new JsonObject());
		}

		@Override
		public void readJson(JsonObject json) {
		}
	}
}
