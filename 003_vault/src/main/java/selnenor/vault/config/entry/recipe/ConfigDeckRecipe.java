package selnenor.vault.config.entry.recipe;

import com.google.gson.annotations.Expose;

import selnenor.vault.gear.crafting.recipe.DeckForgeRecipe;
import selnenor.vault.gear.crafting.recipe.VaultForgeRecipe;
import selnenor.vault.task.Task;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A deck forge recipe as the config writes it: a card deck (of a deck kind) or a deck socket (of
 * a modifier pool), and the task that discovers it (none: no discovery needed).
 */
public class ConfigDeckRecipe extends ConfigGearRecipe {
	@Expose private String deckId;
	@Expose private String modifierPool;
	@Expose private Task discoveryTask;

	public ConfigDeckRecipe(ResourceLocation id, ResourceLocation output, List<Input> inputs, String deckId, String modifierPool, Task discoveryTask) {
		super(id, output, inputs);
		this.deckId = deckId;
		this.modifierPool = modifierPool;
		this.discoveryTask = discoveryTask;
	}

	public ResourceLocation getId() {
		return this.id;
	}

	public Task getDiscoveryTask() {
		return this.discoveryTask;
	}

	/** A fresh copy of the discovery task; null without one. */
	public Task createDiscoveryTask() {
		return this.discoveryTask == null ? null : this.discoveryTask.copy();
	}

	@Override
	public VaultForgeRecipe makeRecipe() {
		ItemStack out = new ItemStack(ForgeRegistries.ITEMS.getValue(this.output));
		if (this.deckId != null) out.m_41784_().m_128359_("deckId", this.deckId);
		if (this.modifierPool != null) out.m_41784_().m_128359_("Modifier", this.modifierPool);
		return new DeckForgeRecipe(this.id, out, this.makeInputs());
	}
}
