/*
 * Keeps field values in a map keyed by FieldKey, where a Void-typed key is a flag whose presence
 * is the whole value, stored as null. In bits, the context's resolver gives the ordered key list
 * for its version; write sends a count and then, per field, its index in that list plus its value
 * unless it is a flag, so both sides must resolve the same list. Reading first removes the fields
 * the context could carry, then puts what arrives, leaving other fields as they were. NBT and JSON
 * name each field by its key id and use a disk context at the latest version.
 */
package selnenor.vault.core.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.adapter.IJsonAdapter;
import selnenor.vault.core.data.adapter.INbtAdapter;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.data.key.registry.KeyIndexResolver;
import selnenor.vault.core.data.serializable.ISerializable;
import selnenor.vault.core.data.serializable.ISyncSerializable;
import selnenor.vault.core.data.sync.context.ClientSyncContext;
import selnenor.vault.core.data.sync.context.DiskSyncContext;
import selnenor.vault.core.data.sync.context.SyncContext;
import selnenor.vault.core.data.sync.handler.SyncTarget;
import selnenor.vault.core.net.BitBuffer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

/**
 * An object made of keyed fields (see {@link FieldKey}); the keys of a type are listed in its
 * {@link #getFields()} registry. In bits, a context decides the version and which fields are
 * written (DISK for saves, CLIENT for client sync); NBT and JSON hold the disk fields of the
 * latest version by key id. Reading replaces the fields the data could carry.
 */
public abstract class DataObject<T extends DataObject<T>> implements ISerializable<CompoundTag, JsonObject>, ISyncSerializable {
	/**
	 * Each target matches a context by its class, DiskSyncContext or ClientSyncContext.
	 */
	public static final SyncTarget DISK = new SyncTarget(context -> context instanceof DiskSyncContext);
	public static final SyncTarget CLIENT = new SyncTarget(context -> context instanceof ClientSyncContext);

	/**
	 * Null values are allowed and flags rely on them; has checks the key, not the value.
	 */
	private final Map<FieldKey<?>, Object> values = new HashMap<>();

	public abstract FieldRegistry getFields();

	@SuppressWarnings("unchecked")
	public <V> V get(FieldKey<V> key) {
		// Null both for an absent field and for a set flag.
		return (V) this.values.get(key);
	}

	/**
	 * The fallback also stands in for a field present with a null value.
	 */
	public <V> V getOr(FieldKey<V> key, V fallback) {
		V value = this.get(key);
		return value != null ? value : fallback;
	}

	public boolean has(FieldKey<?> key) {
		return this.values.containsKey(key);
	}

	public <V> T set(FieldKey<V> key, V value) {
		this.values.put(key, value);
		return this.self();
	}

	/**
	 * Sets a flag.
	 */
	public T set(FieldKey<Void> key) {
		// Stores null, so get returns null while has returns true.
		return this.set(key, null);
	}

	public T remove(FieldKey<?> key) {
		this.values.remove(key);
		return this.self();
	}

	public <V> Optional<V> getOptional(FieldKey<V> key) {
		// Empty for a flag as well, since its value is null; use has for flags.
		return Optional.ofNullable(this.get(key));
	}

	/**
	 * The mapped value of a present field, else the fallback.
	 */
	public <V, R> R map(FieldKey<V> key, Function<V, R> mapper, R fallback) {
		// The mapper is applied even when the stored value is null, as for a flag.
		return this.has(key) ? mapper.apply(this.get(key)) : fallback;
	}

	public <V> T ifPresent(FieldKey<V> key, Consumer<V> action) {
		if (this.has(key)) {
			action.accept(this.get(key));
		}
		return this.self();
	}

	@Override
	public void write(BitBuffer buffer, SyncContext context) {
		Version version = context.getVersion();
		List<FieldKey<?>> keys = context.getResolver(this.getFields()).getKeys();
		// Indices are gathered first because the count must be written before them.
		int[] indices = new int[keys.size()];
		int count = 0;
		for (int i = 0; i < keys.size(); i++) {
			FieldKey<?> key = keys.get(i);
			// Null list entries are positions with no key in this version; absent fields and those
			// their field's canSync rejects are left out.
			if (key != null && this.has(key) && this.canSync(key, version, context)) {
				indices[count++] = i;
			}
		}

		buffer.writeIntSegmented(count, 3);
		for (int i = 0; i < count; i++) {
			FieldKey<?> key = keys.get(indices[i]);
			// An index into the resolver's list, not a key id; read maps it back through the same
			// resolver.
			buffer.writeIntSegmented(indices[i], 3);
			// Flags send only their index.
			if (key.getType() != Void.class) {
				this.writeValue(key, version, buffer, context);
			}
		}
	}

	@Override
	public T read(BitBuffer buffer, SyncContext context) {
		Version version = context.getVersion();
		KeyIndexResolver<?> resolver = context.getResolver(this.getFields());
		// Removes what this context could have carried, so a field missing from the stream ends up
		// cleared.
		resolver.getKeys().stream().filter(key -> key != null && this.has(key) && this.canSync(key, version, context)).toList().forEach(this.values::remove);

		int count = buffer.readIntSegmented(3);
		for (int i = 0; i < count; i++) {
			int index = buffer.readIntSegmented(3);
			FieldKey<?> key = resolver.getKey(index);
			if (key == null) {
				// With no key for the index the value's size is unknown, so reading stops rather
				// than misaligning later fields.
				throw new IllegalStateException("Unknown field index " + index + " for " + this.getClass().getSimpleName() + " in version " + version);
			}
			this.values.put(key, key.getType() == Void.class ? null : key.readValue(version, buffer, context));
		}
		return this.self();
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		// Bits without a context are treated as a save at the latest version.
		this.write(buffer, new DiskSyncContext(Version.latest()));
	}

	@Override
	public void readBits(BitBuffer buffer) {
		this.read(buffer, new DiskSyncContext(Version.latest()));
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public Optional<CompoundTag> writeNbt() {
		SyncContext context = new DiskSyncContext(Version.latest());
		CompoundTag nbt = new CompoundTag();
		for (FieldKey<?> key : this.getSavedKeys(context)) {
			// A non-flag field whose adapter is not an NBT adapter is not written.
			String name = key.getId().toString();
			if (key.getType() == Void.class) {
				// A flag is stored as a true byte; on read any tag under its id sets it.
				nbt.m_128365_(name, ByteTag.m_128273_(true));
			} else if (key.get(Version.latest()).getAdapter() instanceof INbtAdapter adapter) {
				((Optional<Tag>) adapter.writeNbt(this.get(key), context)).ifPresent(tag -> nbt.m_128365_(name, tag));
			}
		}
		return Optional.of(nbt);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public void readNbt(CompoundTag nbt) {
		SyncContext context = new DiskSyncContext(Version.latest());
		// Saved fields are cleared first, so one missing from the tag ends up absent; fields never
		// saved to disk keep their values.
		this.getSavedKeys(context).forEach(this.values::remove);
		for (FieldKey<?> key : this.getFields().getKeys()) {
			Tag tag = nbt.m_128423_(key.getId().toString());
			// Keys with no field in the latest version are skipped even when the tag holds them.
			Field<?> field = key.get(Version.latest());
			if (tag == null || field == null) {
				continue;
			}
			if (key.getType() == Void.class) {
				this.values.put(key, null);
			} else if (field.getAdapter() instanceof INbtAdapter adapter) {
				((Optional<Object>) adapter.readNbt(tag, context)).ifPresent(value -> this.values.put(key, value));
			}
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public Optional<JsonObject> writeJson() {
		SyncContext context = new DiskSyncContext(Version.latest());
		JsonObject json = new JsonObject();
		for (FieldKey<?> key : this.getSavedKeys(context)) {
			String name = key.getId().toString();
			if (key.getType() == Void.class) {
				json.add(name, new JsonPrimitive(true));
			} else if (key.get(Version.latest()).getAdapter() instanceof IJsonAdapter adapter) {
				((Optional<JsonElement>) adapter.writeJson(this.get(key), context)).ifPresent(element -> json.add(name, element));
			}
		}
		return Optional.of(json);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public void readJson(JsonObject json) {
		SyncContext context = new DiskSyncContext(Version.latest());
		this.getSavedKeys(context).forEach(this.values::remove);
		for (FieldKey<?> key : this.getFields().getKeys()) {
			JsonElement element = json.get(key.getId().toString());
			Field<?> field = key.get(Version.latest());
			if (element == null || field == null) {
				continue;
			}
			// Any JSON value under a flag's id sets the flag, even false.
			if (key.getType() == Void.class) {
				this.values.put(key, null);
			} else if (field.getAdapter() instanceof IJsonAdapter adapter) {
				((Optional<Object>) adapter.readJson(element, context)).ifPresent(value -> this.values.put(key, value));
			}
		}
	}

	/**
	 * The present keys whose latest field is written in the context.
	 */
	private List<FieldKey<?>> getSavedKeys(SyncContext context) {
		// Picks what the writers write and what the readers clear before reading.
		return this.getFields().getKeys().stream().filter(key -> this.has(key) && this.canSync(key, Version.latest(), context)).toList();
	}

	@SuppressWarnings("unchecked")
	private <V> boolean canSync(FieldKey<V> key, Version version, SyncContext context) {
		Field<V> field = key.get(version);
		// A key with no field for the version is never synced; otherwise its field decides from
		// the current value and the context.
		return field != null && field.canSync((V) this.values.get(key), context);
	}

	private <V> void writeValue(FieldKey<V> key, Version version, BitBuffer buffer, SyncContext context) {
		key.writeValue(version, buffer, context, this.get(key));
	}

	@SuppressWarnings("unchecked")
	private T self() {
		// Unchecked: a subclass must name itself as T for the returned chain to be typed right.
		return (T) this;
	}
}
