/*
 * Looks up what recycling gives by the item's registry name. When the map has no entry for it, a
 * single shared default output is used.
 */
package selnenor.vault.config;

import com.google.gson.annotations.Expose;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * What recycling a gear item gives, by item id, with a default for the rest.
 */
public class VaultRecyclerConfig extends Config {
	@Expose private Map<ResourceLocation, RecyclerOutput> outputs = new LinkedHashMap<>();
	@Expose private RecyclerOutput defaultOutput;

	@Override
	public String getName() {
		return "vault_recycler";
	}

	@Override
	protected void reset() {
		// Clearing keeps the same map instance, which the field initializer creates empty. The
		// default output is the_vault:unique_shard with an amount of 1.
		this.outputs.clear();
		this.defaultOutput = new RecyclerOutput(new ResourceLocation("the_vault", "unique_shard"), 1);
	}

	public RecyclerOutput getRecyclingOutputOrDefault(Item item) {
		// An item with no registry name, or one missing from the map, gets defaultOutput, which is
		// null if the loaded file left it out.
		return this.outputs.getOrDefault(item.getRegistryName(), this.defaultOutput);
	}

	public static class RecyclerOutput {
		@Expose private ResourceLocation item;
		@Expose private int amount;

		public RecyclerOutput(ResourceLocation item, int amount) {
			this.item = item;
			this.amount = amount;
		}
	}
}
