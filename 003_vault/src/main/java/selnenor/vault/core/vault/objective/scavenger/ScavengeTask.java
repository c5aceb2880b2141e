package selnenor.vault.core.vault.objective.scavenger;

import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.objective.Objective;
import selnenor.vault.core.world.storage.VirtualWorld;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;

/**
 * A source of scavenger items in a vault (mobs, ore, ...): it hooks its drops to the vault's world
 * for the objective that holds it, and makes goals (how many of which item) for that objective.
 */
public abstract class ScavengeTask {
	/** Marks a scavenger item with the vault it was found in. */
	public static final String VAULT_TAG = "scavenger_vault";

	protected abstract Optional<ScavengerGoal> createGoal(int count, RandomSource random, MultiplierOverride override);

	public abstract void initServer(VirtualWorld world, Vault vault, Objective objective);

	/** A copy of the item marked as found in the vault. */
	protected ItemStack createStack(Vault vault, ItemStack item) {
		ItemStack stack = item.m_41777_();
		vault.ifPresent(Vault.ID, id -> stack.m_41784_().m_128362_(VAULT_TAG, id));
		return stack;
	}

	/** Changes an entry's goal multiplier for an item (the objective's own rules). */
	@FunctionalInterface
	public interface MultiplierOverride {
		MultiplierOverride NONE = (item, multiplier) -> multiplier;

		double apply(ItemStack item, double multiplier);
	}
}
