/*
 * A goal holds a total, a current count and its entries. matches decides whether a stack counts,
 * increment adds progress capped at the total, and isCompleted compares the two. The bit and JSON
 * forms both wrap the compound tag from writeNbt, so the field layout is defined only in writeNbt
 * and readNbt. ObjList groups one player's goals.
 */
package selnenor.vault.core.vault.objective.scavenger;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.DataList;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.adapter.vault.CompoundAdapter;
import selnenor.vault.core.data.serializable.ISerializable;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.core.world.data.item.PartialStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * How many items to bring in, and which ones (with the icon and colour shown for each); completed
 * once as many were brought in as the total asks. Kept as NBT in every form.
 */
public class ScavengerGoal implements ISerializable<CompoundTag, JsonObject> {
	/**
	 * The no-argument constructor leaves this 0, so such a goal is completed from the start (0 >=
	 * 0).
	 */
	private int total;
	private int current;
	private final List<Entry> entries = new ArrayList<>();

	public ScavengerGoal() {
	}

	public ScavengerGoal(int total) {
		this.total = total;
	}

	public ScavengerGoal put(ItemStack item, ResourceLocation icon, int color) {
		this.entries.add(new Entry(item, icon, color));
		return this;
	}

	public int getTotal() {
		return this.total;
	}

	public int getCurrent() {
		return this.current;
	}

	public List<Entry> getEntries() {
		return this.entries;
	}

	public boolean isCompleted() {
		return this.current >= this.total;
	}

	/** Whether the stack is one of the goal's items (holding all their NBT). */
	public boolean matches(ItemStack stack) {
		// A goal with no entries matches no stack.
		return !stack.m_41619_() && this.entries.stream().anyMatch(entry -> PartialStack.of(entry.item()).isSubsetOf(stack));
	}

	/** Progress up to the total. */
	public void increment(int amount) {
		// Example: total 10 and current 8, then increment(5) gives min(13, 10) = 10.
		this.current = Math.min(this.current + amount, this.total);
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		CompoundTag nbt = new CompoundTag();
		nbt.m_128405_("total", this.total);
		nbt.m_128405_("current", this.current);
		// Entries keep their order, so entry 0, which the HUD and bingo tiles use, stays first
		// after reading.
		ListTag entries = new ListTag();
		for (Entry entry : this.entries) {
			CompoundTag tag = new CompoundTag();
			tag.m_128365_("item", entry.item().m_41739_(new CompoundTag()));
			tag.m_128359_("icon", entry.icon().toString());
			tag.m_128405_("color", entry.color());
			entries.add(tag);
		}
		nbt.m_128365_("entries", entries);
		return Optional.of(nbt);
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		// A missing total or current reads as 0.
		this.total = nbt.m_128451_("total");
		this.current = nbt.m_128451_("current");
		// Clearing first keeps a reused goal from holding old entries beside the ones read.
		this.entries.clear();
		// Without an entries list the goal is left with none, and so matches nothing.
		if (nbt.m_128423_("entries") instanceof ListTag entries) {
			for (Tag element : entries) {
				CompoundTag tag = (CompoundTag) element;
				this.put(ItemStack.m_41712_(tag.m_128469_("item")), new ResourceLocation(tag.m_128461_("icon")), tag.m_128451_("color"));
			}
		}
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		// writeNbt always returns a tag, so orElseThrow does not throw here.
		Adapters.COMPOUND_NBT.writeBits(this.writeNbt().orElseThrow(), buffer);
	}

	@Override
	public void readBits(BitBuffer buffer) {
		// When the adapter yields no tag, the goal keeps its previous state.
		Adapters.COMPOUND_NBT.readBits(buffer).ifPresent(this::readNbt);
	}

	@Override
	public Optional<JsonObject> writeJson() {
		JsonObject json = new JsonObject();
		Adapters.COMPOUND_NBT.writeJson(this.writeNbt().orElseThrow()).ifPresent(nbt -> json.add("nbt", nbt));
		return Optional.of(json);
	}

	@Override
	public void readJson(JsonObject json) {
		// Reads the compound back from the "nbt" member that writeJson adds.
		Adapters.COMPOUND_NBT.readJson(json.get("nbt")).ifPresent(this::readNbt);
	}

	public record Entry(ItemStack item, ResourceLocation icon, int color) {
	}

	/** The goals of one player. */
	public static class ObjList extends DataList<ObjList, ScavengerGoal> {
		public ObjList() {
			super(new ArrayList<>(), CompoundAdapter.of(ScavengerGoal::new));
		}

		public boolean areAllCompleted() {
			// An empty list counts as all completed, so a player given zero goals is done at once.
			return this.stream().allMatch(ScavengerGoal::isCompleted);
		}
	}
}
