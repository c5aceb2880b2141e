/*
 * Keeps a greed trader shop per player UUID: the current offer list, the number of paid resets and
 * the indexes of offers already bought. Offers are rolled lazily on first use, so any read through
 * getOffers or the state message can roll and mark the data dirty. Buying, rerolling for
 * reputation and rerolling quests each check the price, take payment, change the state and then
 * send a fresh sync message. The reset count sets the reset price and is cleared on tier up. All
 * three maps are saved as separate compound sections and read back by the tag constructor.
 */
package selnenor.vault.world.data;

import io.netty.buffer.Unpooled;

import selnenor.vault.config.greed.GreedTraderConfig;
import selnenor.vault.container.GreedTraderContainer;
import selnenor.vault.core.util.WeightedList;
import selnenor.vault.core.vault.modifier.VaultModifierStack;
import selnenor.vault.core.vault.modifier.registry.VaultModifierRegistry;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModItems;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.item.InfusedCatalystItem;
import selnenor.vault.item.InscriptionItem;
import selnenor.vault.item.crystal.VaultCrystalItem;
import selnenor.vault.item.crystal.modifiers.DefaultCrystalModifiers;
import selnenor.vault.network.message.ClientboundGreedTraderSyncMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkHooks;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Each player's greed trader stock: offers drawn (by weight) from the trader pools of their greed
 * tier, and how often the shop was reset since the last tier up (each reset costs one coin more).
 */
public class PlayerGreedTraderData extends SavedData {
	protected static final String DATA_NAME = "the_vault_PlayerGreedTrader";
	/**
	 * Upper bound on draws per reroll, not a guaranteed size: a pool slot whose pool gives nothing
	 * adds no offer, and an empty draw ends the loop early.
	 */
	private static final int OFFER_COUNT = 6;

	private final Map<UUID, List<TradeOffer>> offers = new HashMap<>();
	private final Map<UUID, Integer> resets = new HashMap<>();
	/**
	 * Holds indexes into the player's current offer list, so they only mean something while that
	 * list is unchanged; rerollOffers drops this set for that reason.
	 */
	private final Map<UUID, Set<Integer>> soldOut = new HashMap<>();

	public record TradeOffer(ItemStack stack, int coinCost) {
		CompoundTag save() {
			// The coin cost is written into the same compound as the stack, and the tag
			// constructor reads both back from that one tag.
			CompoundTag tag = this.stack.m_41739_(new CompoundTag());
			tag.m_128405_("coinCost", this.coinCost);
			return tag;
		}
	}

	private PlayerGreedTraderData() {
	}

	private PlayerGreedTraderData(CompoundTag tag) {
		CompoundTag offersTag = tag.m_128469_("Offers");
		for (String key : offersTag.m_128431_()) {
			List<TradeOffer> list = new ArrayList<>();
			// Type 10 is the compound tag type, matching what TradeOffer.save writes.
			ListTag entries = offersTag.m_128437_(key, 10);
			for (int i = 0; i < entries.size(); i++) {
				list.add(new TradeOffer(ItemStack.m_41712_(entries.m_128728_(i)), entries.m_128728_(i).m_128451_("coinCost")));
			}
			this.offers.put(UUID.fromString(key), list);
		}
		CompoundTag resetsTag = tag.m_128469_("Resets");
		resetsTag.m_128431_().forEach(key -> this.resets.put(UUID.fromString(key), resetsTag.m_128451_(key)));
		CompoundTag soldOutTag = tag.m_128469_("SoldOut");
		// The saved int array becomes a mutable HashSet so buy can add to it later.
		soldOutTag.m_128431_().forEach(key -> this.soldOut.put(UUID.fromString(key),
				Arrays.stream(soldOutTag.m_128465_(key)).boxed().collect(Collectors.toCollection(HashSet::new))));
	}

	public List<TradeOffer> getOffers(ServerPlayer player) {
		// The first request for a player rolls a stock, so the returned list is never null after
		// this.
		if (!this.offers.containsKey(player.m_142081_())) {
			this.rerollOffers(player);
		}
		return this.offers.get(player.m_142081_());
	}

	/** Draws a new stock for the player's greed tier. */
	public void rerollOffers(ServerPlayer player) {
		List<TradeOffer> stock = new ArrayList<>();
		GreedTraderConfig config = ModConfigs.GREED_TRADER;
		// With no trader config the player gets an empty stock, which is still stored and clears
		// the sold-out set.
		if (config != null) {
			int tier = PlayerGreedTreeData.get(player.m_183503_()).getGreedTier(player);
			List<GreedTraderConfig.TradeEntry> entries = config.getAvailableEntries(tier);
			// Each draw builds a fresh weighted list from the same entries, so one trade entry can
			// fill several slots.
			Random random = new Random();
			for (int i = 0; i < OFFER_COUNT; i++) {
				GreedTraderConfig.TradeEntry entry = pick(entries, GreedTraderConfig.TradeEntry::getWeight, random);
				// A null draw means the weights sum to nothing, and every later draw would fail
				// the same way, so the loop stops.
				if (entry == null) {
					break;
				} else if ("pool".equals(entry.getType())) {
					// A pool trade offers one of its pool's entries open at the player's tier, built by the entry's type.
					GreedTraderConfig.PoolEntry poolEntry = pick(config.getPoolEntries(entry.getPoolId(), tier), GreedTraderConfig.PoolEntry::getWeight, random);
					// An empty pool skips this slot without a retry, leaving the stock one offer
					// shorter.
					if (poolEntry != null) {
						stock.add(new TradeOffer(build(config, poolEntry, random), poolEntry.rollCoinCost(random, config.getGlobalCoinCost())));
					}
				} else {
					ItemStack stack = entry.getItemStack().m_41777_();
					// The amount is min plus a random offset: min 2 and max 5 give nextInt(4), so
					// 2 to 5; when max is below min, nextInt(1) returns 0 and the amount stays at
					// min.
					stack.m_41764_(entry.getMinAmount() + random.nextInt(Math.max(1, entry.getMaxAmount() - entry.getMinAmount() + 1)));
					stock.add(new TradeOffer(stack, config.rollCoinCost(entry, random)));
				}
			}
		}
		this.offers.put(player.m_142081_(), stock);
		// Sold-out indexes pointed into the old list, so they are dropped along with it.
		this.soldOut.remove(player.m_142081_());
		this.m_77762_();
	}

	/** One of the entries, drawn by weight; null when their weights sum to nothing. */
	private static <T> T pick(List<T> entries, ToIntFunction<T> weight, Random random) {
		WeightedList<T> weighted = new WeightedList<>();
		entries.forEach(entry -> weighted.add(entry, weight.applyAsInt(entry)));
		// Returns null instead of throwing, so both callers can treat an empty or zero-weight pool
		// as no offer.
		return weighted.getRandom(random).orElse(null);
	}

	/** A pool entry's offer: an item as it is, or a catalyst, inscription or crystal made by its builder. */
	private static ItemStack build(GreedTraderConfig config, GreedTraderConfig.PoolEntry entry, Random random) {
		switch (entry.getType()) {
			case "catalyst" -> {
				GreedTraderConfig.CatalystBuilder builder = entry.getCatalyst();
				return InfusedCatalystItem.create(false, modifiers(config.rollModifiersFromPool(builder.getModifierPool(), builder.getMinModifiers(), builder.getMaxModifiers(), random)));
			}
			case "inscription" -> {
				GreedTraderConfig.InscriptionBuilder builder = entry.getInscription();
				// The duration uses the same min plus bounded offset as item amounts, with max
				// below min falling back to min.
				return InscriptionItem.create(builder.getMinTime() + random.nextInt(Math.max(1, builder.getMaxTime() - builder.getMinTime() + 1)));
			}
			case "crystal" -> {
				GreedTraderConfig.CrystalBuilder builder = entry.getCrystal();
				DefaultCrystalModifiers modifiers = new DefaultCrystalModifiers();
				// The three pools are rolled on their own and merged into one modifier set, so a
				// crystal can carry modifiers from each pool.
				modifiers(config.rollModifiersFromPool(builder.getModifierPool(), builder.getMinModifiers(), builder.getMaxModifiers(), random)).forEach(modifiers::add);
				modifiers(config.rollModifiersFromPool(builder.getModifierPoolTwo(), builder.getMinModifiersTwo(), builder.getMaxModifiersTwo(), random)).forEach(modifiers::add);
				modifiers(config.rollModifiersFromPool(builder.getModifierPoolThree(), builder.getMinModifiersThree(), builder.getMaxModifiersThree(), random)).forEach(modifiers::add);
				return VaultCrystalItem.create(data -> data.setModifiers(modifiers));
			}
			default -> {
				// Copied so that the config's stack is never handed out or changed.
				return entry.getItemStack().m_41777_();
			}
		}
	}

	/** The registered modifiers among the ids, one stack each. */
	private static List<VaultModifierStack> modifiers(List<String> ids) {
		// Ids with no registered modifier are left out silently, and repeated ids give separate
		// stacks of size 1.
		return ids.stream().flatMap(id -> VaultModifierRegistry.getOpt(new ResourceLocation(id)).stream())
				.map(modifier -> new VaultModifierStack(modifier, 1)).collect(Collectors.toList());
	}

	/** Opens the player's shop: offers, sold-out ones, reputation, reroll costs and coins. */
	public void openTrader(ServerPlayer player) {
		// The state is captured once, before the menu opens, so the server container and the
		// client payload start from the same snapshot.
		ClientboundGreedTraderSyncMessage state = this.state(player);
		NetworkHooks.openGui(player, new MenuProvider() {
			@Override
			public Component m_5446_() {
				return new TextComponent("Greed Trader");
			}

			@Override
			public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player p) {
				FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
				ClientboundGreedTraderSyncMessage.encode(state, buffer);
				// The server side builds its container by encoding and then decoding the message,
				// the same path the client takes with the payload.
				return GreedTraderContainer.fromNetwork(id, inventory, buffer);
			}
		}, buffer -> ClientboundGreedTraderSyncMessage.encode(state, buffer));
	}

	/**
	 * Buys an offer with greed coins from the inventory; refused (false) for an unknown or sold-out
	 * offer or without enough coins. The shop's new state is sent to the player.
	 */
	public boolean buy(ServerPlayer player, int index) {
		List<TradeOffer> stock = this.getOffers(player);
		Set<Integer> sold = this.soldOut.computeIfAbsent(player.m_142081_(), id -> new HashSet<>());
		// The range check comes first so that stock.get cannot throw; getOffers may have just
		// rolled a stock for this call.
		if (index < 0 || index >= stock.size() || sold.contains(index) || countCoins(player) < stock.get(index).coinCost()) {
			return false;
		}
		// The coin count was checked above, so takeCoins can collect the full cost here.
		takeCoins(player, stock.get(index).coinCost());
		Inventory inventory = player.m_150109_();
		ItemStack bought = stock.get(index).stack().m_41777_();
		// Whatever the inventory could not take is dropped at the player, so a full inventory
		// never loses the purchase.
		if (!inventory.m_36054_(bought)) {
			player.m_19983_(bought);
		}
		// The index is locked until the next reroll, which clears the set.
		sold.add(index);
		this.m_77762_();
		this.sync(player);
		return true;
	}

	/** Draws a new stock for the reset cost in reputation; refused (false) without enough. */
	public boolean rerollForReputation(ServerPlayer player) {
		PlayerGreedTreeData tree = PlayerGreedTreeData.get(player.m_183503_());
		// The reputation price equals the coin reset cost: with no resets the price is 1, and
		// after this reroll it becomes 2.
		int cost = this.getResetCost(player.m_142081_());
		int reputation = tree.getGreedReputation(player);
		if (reputation < cost) {
			return false;
		}
		tree.setGreedReputation(player, reputation - cost);
		// resetShop raises the reset count before rolling, so the next reroll costs one more.
		this.resetShop(player);
		this.sync(player);
		return true;
	}

	/**
	 * Rerolls the player's available greed quests for the quest reroll cost in coins; refused
	 * (false) without enough. The quests and the shop's new state are sent to the player.
	 */
	public boolean rerollQuests(ServerPlayer player) {
		// Unlike state, this reads the trader config without a null check.
		int cost = ModConfigs.GREED_TRADER.getQuestRerollCoinCost();
		if (countCoins(player) < cost) {
			return false;
		}
		takeCoins(player, cost);
		PlayerGreedTreeData tree = PlayerGreedTreeData.get(player.m_183503_());
		tree.getGreedTree(player).rerollAvailableQuests();
		// The quest reroll changes the tree object in place, so the tree data is marked dirty here
		// to have it saved.
		tree.m_77762_();
		tree.syncQuestData(player);
		this.sync(player);
		return true;
	}

	public void sync(ServerPlayer player) {
		ModNetwork.sendTo(this.state(player), player);
	}

	private ClientboundGreedTraderSyncMessage state(ServerPlayer player) {
		// Copies of the offers and sold-out set go into the message so it does not share the live
		// collections.
		return new ClientboundGreedTraderSyncMessage(new ArrayList<>(this.getOffers(player)), new HashSet<>(this.soldOut.getOrDefault(player.m_142081_(), Set.of())),
				PlayerGreedTreeData.get(player.m_183503_()).getGreedReputation(player), this.getResetCost(player.m_142081_()),
				ModConfigs.GREED_TRADER == null ? 0 : ModConfigs.GREED_TRADER.getQuestRerollCoinCost(), countCoins(player));
	}

	private static void takeCoins(ServerPlayer player, int cost) {
		Inventory inventory = player.m_150109_();
		// Coins are taken slot by slot in inventory order until the cost is met: a cost of 5 over
		// slots holding 3 and 4 takes 3 and then 2. With too few coins it takes all it finds
		// without failing, so callers check countCoins first.
		for (int i = 0; i < inventory.m_6643_() && cost > 0; i++) {
			ItemStack stack = inventory.m_8020_(i);
			if (stack.m_41720_() == ModItems.GREED_COIN) {
				int taken = Math.min(cost, stack.m_41613_());
				stack.m_41774_(taken);
				cost -= taken;
			}
		}
	}

	private static int countCoins(ServerPlayer player) {
		int coins = 0;
		for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
			ItemStack stack = player.m_150109_().m_8020_(i);
			// Counts every slot holding greed coins, across the whole inventory.
			coins += stack.m_41720_() == ModItems.GREED_COIN ? stack.m_41613_() : 0;
		}
		return coins;
	}

	/** Coins to reset the shop: 1 more than the resets since the last tier up. */
	public int getResetCost(UUID playerId) {
		// Three resets since the last tier up make the cost 1 + 3 = 4.
		return 1 + this.resets.getOrDefault(playerId, 0);
	}

	public void resetShop(ServerPlayer player) {
		this.resets.merge(player.m_142081_(), 1, Integer::sum);
		this.rerollOffers(player);
	}

	/**
	 * Removing the count brings the cost back to 1; the data is only marked dirty when there was a
	 * count to remove.
	 */
	public void resetPenaltyOnTierUp(UUID playerId) {
		if (this.resets.remove(playerId) != null) {
			this.m_77762_();
		}
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		CompoundTag offersTag = new CompoundTag();
		this.offers.forEach((id, list) -> {
			ListTag entries = new ListTag();
			list.forEach(offer -> entries.add(offer.save()));
			offersTag.m_128365_(id.toString(), entries);
		});
		tag.m_128365_("Offers", offersTag);
		CompoundTag resetsTag = new CompoundTag();
		this.resets.forEach((id, count) -> resetsTag.m_128405_(id.toString(), count));
		tag.m_128365_("Resets", resetsTag);
		CompoundTag soldOutTag = new CompoundTag();
		// A sold-out set is stored as an int array of offer indexes and read back into a HashSet.
		this.soldOut.forEach((id, set) -> soldOutTag.m_128385_(id.toString(), set.stream().mapToInt(Integer::intValue).toArray()));
		tag.m_128365_("SoldOut", soldOutTag);
		return tag;
	}

	public static PlayerGreedTraderData get(ServerLevel level) {
		// Always stored on the overworld's data storage, whatever level is passed, so every
		// dimension shares one shop per player.
		return level.m_142572_().m_129783_().m_8895_().m_164861_(PlayerGreedTraderData::new, PlayerGreedTraderData::new, DATA_NAME);
	}
}
