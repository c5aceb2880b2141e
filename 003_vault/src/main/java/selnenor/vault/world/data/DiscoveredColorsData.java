/*
 * Keeps a saved, per-player set of discovered dye colour indices. discoverColor accepts only
 * indices that DyeColor reports as valid. discoverAllColors fills in every index from 0 up to
 * DyeColor.getCount() minus one, and reset drops a player entirely. Each of these marks the data
 * dirty only on an actual change, and the overridden m_77760_ then sends each online player a copy
 * of their own set. On disk it is a "Colors" compound keyed by UUID string, each key holding a
 * list of ints.
 */
package selnenor.vault.world.data;

import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.DiscoveredColorsMessage;
import selnenor.vault.util.DyeColor;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nonnull;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.server.ServerLifecycleHooks;

public class DiscoveredColorsData extends SavedData {
	
	protected static final String DATA_NAME = "the_vault_DiscoveredColors";

	/**
	 * Maps player UUID to discovered colour indices. Readers get copies or booleans, so only the
	 * methods here change it.
	 */
	private final Map<UUID, Set<Integer>> discoveredColors = new HashMap<>();

	private DiscoveredColorsData() {}

	private DiscoveredColorsData(CompoundTag compound) {
		this.load(compound);
	}

	public boolean discoverColor(UUID playerUUID, int colorIndex) {
		// Invalid indices are rejected before computeIfAbsent, so they never create an empty entry
		// for the player.
		if (!DyeColor.isValidIndex(colorIndex)) {
			return false;
		}

		Set<Integer> playerSet = discoveredColors.computeIfAbsent(playerUUID, id -> new HashSet<>());

		if (!playerSet.contains(colorIndex)) {
			playerSet.add(colorIndex);
			this.m_77762_();
			return true;
		}

		return false;
	}

	public void discoverAllColors(UUID playerUUID) {
		// Example: if getCount() were 16 and indices 0 and 5 were already found, 14 are added and
		// the data is marked dirty once. If all are present, nothing is marked.
		Set<Integer> playerSet = discoveredColors.computeIfAbsent(playerUUID, id -> new HashSet<>());
		boolean changed = false;

		for (int i = 0; i < DyeColor.getCount(); i++) {
			if (!playerSet.contains(i)) {
				playerSet.add(i);
				changed = true;
			}
		}

		if (changed) {
			this.m_77762_();
		}
	}

	/** Checks if a Player UUID has discovered a color for a given index */
	public boolean hasDiscoveredColor(UUID playerUUID, int colorIndex) {
		return discoveredColors.getOrDefault(playerUUID, Collections.emptySet()).contains(colorIndex);
	}

	public Set<Integer> getDiscoveredColors(UUID playerUUID) {
		// Returns a copy, so callers can change it without affecting stored data or the dirty
		// state.
		return new HashSet<>(discoveredColors.getOrDefault(playerUUID, Collections.emptySet()));
	}

	public void reset(UUID playerUUID) {
		// Marks dirty only when the player had an entry, so an unknown UUID causes no resync.
		if (discoveredColors.remove(playerUUID) != null) {
			this.m_77762_();
		}
	}

	@Override
	public void m_77760_(boolean sync) {
		super.m_77760_(sync);
		if (sync) {
			MinecraftServer srv = ServerLifecycleHooks.getCurrentServer();
			if (srv != null) {
				srv.m_6846_().m_11314_().forEach(this::syncTo);
			}
		}
	}

	public void syncTo(ServerPlayer player) {
		// Uses getDiscoveredColors so the message carries a copy, not the stored set.
		Set<Integer> colors = getDiscoveredColors(player.m_142081_());
		ModNetwork.CHANNEL.sendTo(
				new DiscoveredColorsMessage(colors),
				player.f_8906_.f_9742_,
				NetworkDirection.PLAY_TO_CLIENT
		);
	}

	public void load(CompoundTag compound) {
		discoveredColors.clear();

		CompoundTag colorsTag = compound.m_128469_("Colors");
		for (String uuidKey : colorsTag.m_128431_()) {
			// Keys are UUID strings written by m_7176_. A key that isn't a valid UUID makes
			// fromString throw IllegalArgumentException.
			UUID uuid = UUID.fromString(uuidKey);
			Set<Integer> colors = new HashSet<>();
			ListTag list = colorsTag.m_128437_(uuidKey, 3);
			for (int i = 0; i < list.size(); i++) {
				// Values go into a new HashSet, so duplicates in a saved list collapse.
				colors.add(list.m_128763_(i));
			}
			discoveredColors.put(uuid, colors);
		}
	}

	@Nonnull
	@Override
	public CompoundTag m_7176_(@Nonnull CompoundTag compound) {
		CompoundTag colorsTag = new CompoundTag();

		discoveredColors.forEach((uuid, colors) -> {
			ListTag list = new ListTag();
			colors.forEach(color -> list.add(IntTag.m_128679_(color)));
			// Each player becomes a list under their UUID string. An empty set still writes an
			// empty list.
			colorsTag.m_128365_(uuid.toString(), list);
		});

		compound.m_128365_("Colors", colorsTag);
		return compound;
	}

	public static DiscoveredColorsData get(ServerLevel level) {
		return get(level.m_142572_());
	}

	public static DiscoveredColorsData get(MinecraftServer server) {
		return server.m_129783_()
				.m_8895_()
				.m_164861_(DiscoveredColorsData::new, DiscoveredColorsData::new, DATA_NAME);
	}
}
