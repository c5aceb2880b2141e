/*
 * A list of values that round-trips through a ListTag. serializeNBT writes each element in list
 * order with the write function, and deserializeNBT rebuilds the contents from a tag with the read
 * function. of builds both functions for elements that serialize themselves.
 */
package selnenor.vault.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * A list that saves as a list tag, each element written and read by the given functions.
 */
public class VListNBT<T, N extends Tag> extends ArrayList<T> implements INBTSerializable<ListTag> {
	private final Function<T, N> write;
	private final Function<N, T> read;

	public VListNBT(List<T> initial, Function<T, N> write, Function<N, T> read) {
		super(initial);
		this.write = write;
		this.read = read;
	}

	/**
	 * Reading makes a fresh element from create and loads the tag into it, so create has to return
	 * a new instance on each call.
	 */
	public static <T extends INBTSerializable<N>, N extends Tag> VListNBT<T, N> of(Supplier<T> create) {
		return new VListNBT<>(new ArrayList<>(), INBTSerializable::serializeNBT, tag -> {
			T value = create.get();
			value.deserializeNBT(tag);
			return value;
		});
	}

	@Override
	public ListTag serializeNBT() {
		ListTag list = new ListTag();
		this.forEach(value -> list.add(this.write.apply(value)));
		return list;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void deserializeNBT(ListTag list) {
		// Clearing first makes a load replace the current contents rather than append to them.
		this.clear();
		for (int i = 0; i < list.size(); i++) {
			// The cast is unchecked, so each tag in the list has to be of the type the read
			// function takes.
			this.add(this.read.apply((N) list.get(i)));
		}
	}
}
