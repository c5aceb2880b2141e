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

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * A Royale vault's goal. Each player is offered loot (OFFERS) and picks up to PICKS stacks of it
 * once.
 */
public class VaultRoyaleObjective extends Objective {
	public static final SupplierKey<Objective> KEY = SupplierKey.of("royale", Objective.class).with(Version.v1_0, (Supplier<Objective>) VaultRoyaleObjective::new);

	public static final FieldRegistry FIELDS = Objective.FIELDS.merge(new FieldRegistry());

	public static final FieldKey<LootOffers> OFFERS = FieldKey.of("offers", LootOffers.class)
			.with(Version.v1_0, CompoundAdapter.of(LootOffers::new), DISK.all().or(CLIENT.all())).register(FIELDS);
	public static final FieldKey<Integer> PICKS = FieldKey.of("picks", Integer.class).with(Version.v1_0, Adapters.INT_SEGMENTED_3, DISK.all().or(CLIENT.all())).register(FIELDS);

	public VaultRoyaleObjective() {
		this.set(OFFERS, new LootOffers()).set(PICKS, 1);
	}

	@Override
	public SupplierKey<Objective> getKey() {
		return KEY;
	}

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	/**
	 * The player's pick from the loot offered to them: given to them (dropped when their inventory
	 * is full) and the offer closed. Refused (false, nothing given) without an open offer, for no
	 * or more than PICKS stacks, or for a stack the offer does not hold (each offered stack is
	 * picked at most once, up to its count).
	 */
	public boolean setPlayerRewards(UUID playerId, List<ItemStack> loot) {
		StackList offer = this.get(OFFERS).get(playerId);
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		ServerPlayer player = server == null ? null : server.m_6846_().m_11259_(playerId);
		if (offer == null || player == null || loot.isEmpty() || loot.size() > this.getOr(PICKS, 1)) {
			return false;
		}
		List<ItemStack> left = new ArrayList<>(offer);
		for (ItemStack pick : loot) {
			ItemStack match = left.stream().filter(offered -> ItemStack.m_150942_(offered, pick) && pick.m_41613_() <= offered.m_41613_()).findFirst().orElse(null);
			if (pick.m_41619_() || match == null) {
				return false;
			}
			left.remove(match);
		}
		this.get(OFFERS).remove(playerId);
		for (ItemStack pick : loot) {
			if (!player.m_150109_().m_36054_(pick.m_41777_())) {
				player.m_19983_(pick.m_41777_());
			}
		}
		return true;
	}

	public static class StackList extends DataList<StackList, ItemStack> {
		public StackList() {
			super(new ArrayList<>(), Adapters.ITEM_STACK);
		}
	}

	/** Loot offered by player. */
	public static class LootOffers extends DataMap<LootOffers, UUID, StackList> {
		public LootOffers() {
			super(Adapters.UUID, CompoundAdapter.of(StackList::new));
		}
	}
}
