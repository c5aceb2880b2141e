package selnenor.vault.core.data.key;

import selnenor.vault.core.Version;
import selnenor.vault.core.world.loot.LootTable;

import net.minecraft.resources.ResourceLocation;

/**
 * A vault loot table by id, with its table per version.
 */
public class LootTableKey extends VersionedKey<LootTableKey, LootTable, Version> {
	public LootTableKey(ResourceLocation id) {
		super(id);
	}
}
