/*
 * Keeps numbered block boxes per level, keyed by the level's id string, in one overworld
 * saved-data instance. Callers fetch a level's WorldZones through getOrCreate and add or remove
 * boxes by id. Each box is saved as an int array of min then max coordinates under its id, and
 * loading rebuilds the next free id from the highest saved one.
 */
package selnenor.vault.world.data;

import selnenor.vault.core.world.storage.BlockCuboid;
import selnenor.vault.core.world.storage.WorldZone;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The zones of each level, saved with the world: boxes known by an id, such as a rune boss room
 * while its fight runs.
 */
public class WorldZonesData extends SavedData {
	protected static final String DATA_NAME = "the_vault_WorldZones";

	private final Map<String, WorldZones> levels = new HashMap<>();

	private WorldZonesData() {
	}

	private WorldZonesData(CompoundTag tag) {
		for (String level : tag.m_128431_()) {
			WorldZones zones = new WorldZones();
			CompoundTag entries = tag.m_128469_(level);
			for (String id : entries.m_128431_()) {
				int[] box = entries.m_128465_(id);
				zones.zones.put(Integer.parseInt(id), new BlockCuboid(box[0], box[1], box[2], box[3], box[4], box[5]));
			}
			// The next id is one past the highest saved id: ids {0, 3} give 4 and no ids give 0,
			// so loaded ids are not handed out again.
			zones.nextId = zones.zones.keySet().stream().mapToInt(i -> i + 1).max().orElse(0);
			this.levels.put(level, zones);
		}
	}

	public WorldZones getOrCreate(ResourceKey<Level> level) {
		// Marks dirty on every call because WorldZones changes mark nothing dirty themselves, and
		// the caller may change the returned object.
		this.m_77762_();
		return this.levels.computeIfAbsent(level.m_135782_().toString(), key -> new WorldZones());
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		this.levels.forEach((level, zones) -> {
			CompoundTag entries = new CompoundTag();
			zones.zones.forEach((id, box) -> entries.m_128385_(String.valueOf(id), new int[] {box.minX(), box.minY(), box.minZ(), box.maxX(), box.maxY(), box.maxZ()}));
			tag.m_128365_(level, entries);
		});
		return tag;
	}

	public static WorldZonesData get(MinecraftServer server) {
		return server.m_129783_().m_8895_().m_164861_(WorldZonesData::new, WorldZonesData::new, DATA_NAME);
	}

	public static class WorldZones {
		private final Map<Integer, BlockCuboid> zones = new LinkedHashMap<>();
		private int nextId;

		/** Adds the zone and returns its id. */
		public int add(BlockCuboid zone) {
			this.zones.put(this.nextId, zone);
			return this.nextId++;
		}

		/** Adds each box of the zone; returns the last one's id. */
		public int add(WorldZone zone) {
			// Each box gets its own consecutive id and reduce keeps the last; a zone with no boxes
			// adds nothing and returns -1.
			return zone.getBoxes().stream().mapToInt(this::add).reduce((first, last) -> last).orElse(-1);
		}

		public void remove(int id) {
			this.zones.remove(id);
		}

		public boolean contains(int id) {
			return this.zones.containsKey(id);
		}
	}
}
