/*
 * Delegates every element operation to a backing list, so a subclass picks the list type while
 * this class does the serializing. Bits write the size and then each element through the adapter
 * with the given sync context; the context-free writeBits and readBits pass null. The NBT and JSON
 * methods likewise pass a null context to the adapter.
 */
package selnenor.vault.core.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.IComplexAdapter;
import selnenor.vault.core.data.serializable.ISerializable;
import selnenor.vault.core.data.serializable.ISyncSerializable;
import selnenor.vault.core.data.sync.context.SyncContext;
import selnenor.vault.core.net.BitBuffer;

import java.util.AbstractList;
import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * A list whose elements are written with one adapter, usable as the value of a field (through a
 * CompoundAdapter). NBT and JSON keep the elements under "values". Reading replaces the elements;
 * an element the adapter cannot read is left out.
 */
public abstract class DataList<L extends DataList<L, E>, E> extends AbstractList<E> implements ISerializable<CompoundTag, JsonObject>, ISyncSerializable {
	/**
	 * The list given to the constructor is used as it is, so changes through this view go straight
	 * to it.
	 */
	protected final List<E> list;
	private final IComplexAdapter<E, Tag, JsonElement, Object> adapter;

	@SuppressWarnings("unchecked")
	protected DataList(List<E> list, IComplexAdapter<E, ?, ?, ?> adapter) {
		this.list = list;
		// Cast to fixed tag types so the methods can pass Tag and JsonElement; the adapter must
		// handle those forms.
		this.adapter = (IComplexAdapter<E, Tag, JsonElement, Object>) adapter;
	}

	@Override
	public E get(int index) {
		return this.list.get(index);
	}

	@Override
	public int size() {
		return this.list.size();
	}

	@Override
	public E set(int index, E element) {
		return this.list.set(index, element);
	}

	@Override
	public void add(int index, E element) {
		this.list.add(index, element);
	}

	@Override
	public E remove(int index) {
		return this.list.remove(index);
	}

	@Override
	public void write(BitBuffer buffer, SyncContext context) {
		// Size goes first so read knows how many elements follow.
		buffer.writeIntSegmented(this.list.size(), 3);
		for (E element : this.list) {
			this.adapter.writeBits(element, buffer, context);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public L read(BitBuffer buffer, SyncContext context) {
		this.list.clear();
		int size = buffer.readIntSegmented(3);
		for (int i = 0; i < size; i++) {
			// An element the adapter reads as empty is dropped, so the list can end up shorter
			// than the written size: 3 written with 1 unreadable leaves 2.
			this.adapter.readBits(buffer, context).ifPresent(this.list::add);
		}
		// Returns this typed as the subclass, for chaining.
		return (L) this;
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		this.write(buffer, null);
	}

	@Override
	public void readBits(BitBuffer buffer) {
		this.read(buffer, null);
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		ListTag values = new ListTag();
		for (E element : this.list) {
			// Elements that write as empty are left out of the tag list.
			this.adapter.writeNbt(element, null).ifPresent(values::add);
		}
		CompoundTag nbt = new CompoundTag();
		nbt.m_128365_("values", values);
		return Optional.of(nbt);
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		this.list.clear();
		// An absent or non-list "values" leaves the list empty.
		if (nbt.m_128423_("values") instanceof ListTag values) {
			for (Tag tag : values) {
				this.adapter.readNbt(tag, null).ifPresent(this.list::add);
			}
		}
	}

	@Override
	public Optional<JsonObject> writeJson() {
		JsonArray values = new JsonArray();
		for (E element : this.list) {
			this.adapter.writeJson(element, null).ifPresent(values::add);
		}
		JsonObject json = new JsonObject();
		json.add("values", values);
		return Optional.of(json);
	}

	@Override
	public void readJson(JsonObject json) {
		this.list.clear();
		if (json.get("values") instanceof JsonArray values) {
			for (JsonElement element : values) {
				this.adapter.readJson(element, null).ifPresent(this.list::add);
			}
		}
	}
}
