/*
 * Holds the loot tables read from config by string id, kept in a LinkedHashMap so they stay in
 * file order. registerKeys must run after loading before the tables can be found through the vault
 * registry. Each table is registered under a key built from its id and tagged with the latest
 * version.
 */
package selnenor.vault.config;

import com.google.gson.annotations.Expose;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.key.LootTableKey;
import selnenor.vault.core.vault.VaultRegistry;
import selnenor.vault.core.world.loot.LootTable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Loads from "loot_tables": the vault loot tables by id, each registered in
 * {@link VaultRegistry#LOOT_TABLE} by {@link #registerKeys()}.
 */
public class LootTablesConfig extends Config {
	@Expose private Map<String, LootTable> tables;

	@Override
	public String getName() {
		return "loot_tables";
	}

	@Override
	protected void reset() {
		this.tables = new LinkedHashMap<>();
		this.tables.put("the_vault:cardboard_box", new LootTable(2, 4, List.of(
				new LootTable.Entry(new ItemStack(Items.f_42416_), 1, 4, 10),
				new LootTable.Entry(new ItemStack(Items.f_42417_), 1, 2, 5),
				new LootTable.Entry(new ItemStack(Items.f_42415_), 1, 1, 1))));
	}

	public LootTablesConfig registerKeys() {
		// Each table is registered under Version.latest() only. Returning this lets callers chain
		// registration straight onto loading.
		this.tables.forEach((id, table) -> VaultRegistry.LOOT_TABLE.register(new LootTableKey(new ResourceLocation(id)).with(Version.latest(), table)));
		return this;
	}
}
