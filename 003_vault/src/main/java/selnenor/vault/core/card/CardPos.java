/*
 * Holds a deck slot's column and row with value equality, so two slots with the same x and y match
 * as map keys or set members, and carries an adapter that writes it to bits, NBT and JSON.
 */
package selnenor.vault.core.card;

import com.google.gson.JsonArray;

import selnenor.vault.core.data.adapter.basic.FunctionAdapter;

import java.util.Objects;

import net.minecraft.nbt.IntArrayTag;

/**
 * A slot of a deck: column x, row y.
 */
public class CardPos {
	/**
	 * Each form keeps x before y: bits write two ints, NBT an int array [x, y], JSON an array [x,
	 * y]; reading takes the first two elements in that order.
	 */
	public static final FunctionAdapter<CardPos> ADAPTER = new FunctionAdapter<>(
			(v, b) -> { b.writeInt(v.x); b.writeInt(v.y); },
			b -> new CardPos(b.readInt(), b.readInt()),
			v -> new IntArrayTag(new int[] {v.x, v.y}),
			t -> { int[] a = ((IntArrayTag) t).m_128648_(); return new CardPos(a[0], a[1]); },
			v -> { JsonArray json = new JsonArray(); json.add(v.x); json.add(v.y); return json; },
			json -> new CardPos(json.getAsJsonArray().get(0).getAsInt(), json.getAsJsonArray().get(1).getAsInt()));

	public final int x;
	public final int y;

	public CardPos(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof CardPos pos && pos.x == this.x && pos.y == this.y;
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.x, this.y);
	}

	@Override
	public String toString() {
		// Example: x 2, y 3 prints "(2, 3)".
		return "(" + this.x + ", " + this.y + ")";
	}
}
