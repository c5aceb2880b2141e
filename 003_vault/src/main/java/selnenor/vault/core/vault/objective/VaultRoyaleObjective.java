/*
 * Keeps, for each player UUID, the list of item stacks set as their rewards, in a REWARDS field
 * stored in the disk and client data forms. The constructor puts an empty PlayerRewards map in
 * place before setPlayerRewards can run. Each setPlayerRewards call wraps the loot in a new
 * StackList and stores it under the player's id. The nested StackList and PlayerRewards types give
 * the data layer their item-stack and UUID adapters.
 */
package selnenor.vault.core.vault.objective;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.DataList;
import selnenor.vault.core.data.DataMap;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.adapter.vault.CompoundAdapter;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.SupplierKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;

/**
 * A Royale vault's goal. The loot each player picks is kept as their rewards (REWARDS).
 */
public class VaultRoyaleObjective extends Objective {
	/**
	 * Ties the "royale" id at version 1.0 to the no-argument constructor; getKey returns it.
	 */
	public static final SupplierKey<Objective> KEY = SupplierKey.of("royale", Objective.class).with(Version.v1_0, (Supplier<Objective>) VaultRoyaleObjective::new);

	public static final FieldRegistry FIELDS = Objective.FIELDS.merge(new FieldRegistry());

	public static final FieldKey<PlayerRewards> REWARDS = FieldKey.of("rewards", PlayerRewards.class)
			.with(Version.v1_0, CompoundAdapter.of(PlayerRewards::new), DISK.all().or(CLIENT.all())).register(FIELDS);

	public VaultRoyaleObjective() {
		// Sets an empty map up front so setPlayerRewards always finds one to put into.
		this.set(REWARDS, new PlayerRewards());
	}

	@Override
	public SupplierKey<Objective> getKey() {
		return KEY;
	}

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	/** The loot the player picked becomes their rewards; a later pick replaces it. */
	public void setPlayerRewards(UUID playerId, List<ItemStack> loot) {
		// A fresh list per call replaces any earlier entry of the player; an empty loot list still
		// stores an empty entry.
		StackList rewards = new StackList();
		rewards.addAll(loot);
		this.get(REWARDS).put(playerId, rewards);
	}

	public static class StackList extends DataList<StackList, ItemStack> {
		public StackList() {
			super(new ArrayList<>(), Adapters.ITEM_STACK);
		}
	}

	/** Rewards by player. */
	public static class PlayerRewards extends DataMap<PlayerRewards, UUID, StackList> {
		public PlayerRewards() {
			// Keys go through the UUID adapter, and each value is built with StackList's
			// constructor.
			super(Adapters.UUID, CompoundAdapter.of(StackList::new));
		}
	}
}
