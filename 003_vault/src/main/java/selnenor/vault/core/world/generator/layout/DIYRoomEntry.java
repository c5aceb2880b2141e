package selnenor.vault.core.world.generator.layout;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.DataList;
import selnenor.vault.core.data.DataObject;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.adapter.vault.CompoundAdapter;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.TemplatePoolKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.vault.VaultRegistry;

import java.util.ArrayList;

import net.minecraft.resources.ResourceLocation;

/**
 * A chosen room of a DIY vault: COUNT rooms drawn from the POOL template pool.
 */
public class DIYRoomEntry extends DataObject<DIYRoomEntry> {
	public static final FieldRegistry FIELDS = new FieldRegistry();

	public static final FieldKey<ResourceLocation> POOL = FieldKey.of("pool", ResourceLocation.class).with(Version.v1_0, Adapters.IDENTIFIER, DISK.all()).register(FIELDS);
	public static final FieldKey<Integer> COUNT = FieldKey.of("count", Integer.class).with(Version.v1_0, Adapters.INT_SEGMENTED_7, DISK.all()).register(FIELDS);

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	public static DIYRoomEntry of(ResourceLocation pool, int count) {
		return new DIYRoomEntry().set(POOL, pool).set(COUNT, count);
	}

	public static class List extends DataList<List, DIYRoomEntry> {
		public List() {
			super(new ArrayList<>(), CompoundAdapter.of(DIYRoomEntry::new));
		}

		/**
		 * Each entry's pool once per room it counts, in order, as a new list; pools no data
		 * defines are left out.
		 */
		public java.util.List<TemplatePoolKey> flatten(VaultLayout layout) {
			java.util.List<TemplatePoolKey> pools = new ArrayList<>();
			for (DIYRoomEntry entry : this) {
				TemplatePoolKey key = VaultRegistry.TEMPLATE_POOL.getKey(entry.get(POOL));
				for (int i = 0; key != null && i < entry.getOr(COUNT, 1); i++) {
					pools.add(key);
				}
			}
			return pools;
		}
	}
}
