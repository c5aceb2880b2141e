/*
 * Stores each player's catalysts in a 36-slot container per UUID, loaded from and saved to one tag
 * per player. getEntry creates entries on first use, and any change to a container marks the whole
 * data dirty so it is saved. Without a running server, getEntry hands out a detached entry.
 */
package selnenor.vault.world.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Each player's personal vault: the catalysts they keep in it, which the personal crystals they
 * craft draw their modifiers from.
 */
public class PersonalVaultData extends SavedData {
	protected static final String DATA_NAME = "the_vault_PersonalVault";
	public static final int CATALYST_SLOTS = 36;

	private final Map<UUID, Entry> entries = new HashMap<>();

	private PersonalVaultData() {
	}

	private PersonalVaultData(CompoundTag tag) {
		tag.m_128431_().forEach(key -> {
			// Every slot starts empty, so slots missing from the tag stay empty after loading.
			NonNullList<ItemStack> items = NonNullList.m_122780_(CATALYST_SLOTS, ItemStack.f_41583_);
			ContainerHelper.m_18980_(tag.m_128469_(key), items);
			Entry entry = new Entry(this);
			// Copied into the container slot by slot; a stack the tag puts past slot 35 has no
			// place in the 36-slot list.
			for (int i = 0; i < CATALYST_SLOTS; i++) entry.catalysts.m_6836_(i, items.get(i));
			this.entries.put(UUID.fromString(key), entry);
		});
	}

	/**
	 * The player's personal vault on the running server; without a server, an empty one kept
	 * nowhere.
	 */
	public static Entry getEntry(UUID playerId) {
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		if (server == null) {
			// The detached entry has no data to mark dirty, so changes made to it are never saved.
			return new Entry(null);
		}
		PersonalVaultData data = get(server);
		// The first call for a player creates and keeps an empty entry, though it only counts as
		// changed once a slot changes.
		return data.entries.computeIfAbsent(playerId, id -> new Entry(data));
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		this.entries.forEach((uuid, entry) -> {
			NonNullList<ItemStack> items = NonNullList.m_122780_(CATALYST_SLOTS, ItemStack.f_41583_);
			// Copies each slot's stack into a fresh list for the container helper to write.
			for (int i = 0; i < CATALYST_SLOTS; i++) items.set(i, entry.catalysts.m_8020_(i));
			tag.m_128365_(uuid.toString(), ContainerHelper.m_18973_(new CompoundTag(), items));
		});
		return tag;
	}

	public static PersonalVaultData get(MinecraftServer server) {
		return server.m_129783_().m_8895_().m_164861_(PersonalVaultData::new, PersonalVaultData::new, DATA_NAME);
	}

	/** One player's personal vault. */
	public static class Entry {
		private final SimpleContainer catalysts;

		private Entry(PersonalVaultData data) {
			// The override marks the owning data dirty on each container change, which is how
			// catalyst edits get saved. A null owner means a detached entry, and nothing is
			// marked.
			this.catalysts = new SimpleContainer(CATALYST_SLOTS) {
				@Override
				public void m_6596_() {
					if (data != null) data.m_77762_();
				}
			};
		}

		public SimpleContainer getCatalysts() {
			return this.catalysts;
		}
	}
}
