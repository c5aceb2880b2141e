package selnenor.vault.world.data;

import selnenor.vault.config.greed.GreedTraderConfig;
import selnenor.vault.init.ModConfigs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Each player's greed trader stock: offers drawn (by weight) from the trader pools of their greed
 * tier, and how often the shop was reset since the last tier up (each reset costs one coin more).
 */
public class PlayerGreedTraderData extends SavedData {
	protected static final String DATA_NAME = "the_vault_PlayerGreedTrader";
	private static final int OFFER_COUNT = 6;

	private final Map<UUID, List<TradeOffer>> offers = new HashMap<>();
	private final Map<UUID, Integer> resets = new HashMap<>();

	public record TradeOffer(ItemStack stack, int coinCost) {
		CompoundTag save() {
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
			ListTag entries = offersTag.m_128437_(key, 10);
			for (int i = 0; i < entries.size(); i++) {
				list.add(new TradeOffer(ItemStack.m_41712_(entries.m_128728_(i)), entries.m_128728_(i).m_128451_("coinCost")));
			}
			this.offers.put(UUID.fromString(key), list);
		}
		CompoundTag resetsTag = tag.m_128469_("Resets");
		resetsTag.m_128431_().forEach(key -> this.resets.put(UUID.fromString(key), resetsTag.m_128451_(key)));
	}

	public List<TradeOffer> getOffers(ServerPlayer player) {
		if (!this.offers.containsKey(player.m_142081_())) {
			this.rerollOffers(player);
		}
		return this.offers.get(player.m_142081_());
	}

	/** Draws a new stock for the player's greed tier. */
	public void rerollOffers(ServerPlayer player) {
		List<TradeOffer> stock = new ArrayList<>();
		GreedTraderConfig config = ModConfigs.GREED_TRADER;
		if (config != null) {
			List<GreedTraderConfig.TradeEntry> entries = config.getAvailableEntries(PlayerGreedTreeData.get(player.m_183503_()).getGreedTier(player));
			Random random = new Random();
			int totalWeight = entries.stream().mapToInt(GreedTraderConfig.TradeEntry::getWeight).sum();
			for (int i = 0; i < OFFER_COUNT && totalWeight > 0; i++) {
				int roll = random.nextInt(totalWeight);
				for (GreedTraderConfig.TradeEntry entry : entries) {
					roll -= entry.getWeight();
					if (roll < 0) {
						ItemStack stack = entry.getItemStack().m_41777_();
						stack.m_41764_(entry.getMinAmount() + random.nextInt(Math.max(1, entry.getMaxAmount() - entry.getMinAmount() + 1)));
						stock.add(new TradeOffer(stack, config.rollCoinCost(entry, random)));
						break;
					}
				}
			}
		}
		this.offers.put(player.m_142081_(), stock);
		this.m_77762_();
	}

	/** Coins to reset the shop: 1 more than the resets since the last tier up. */
	public int getResetCost(UUID playerId) {
		return 1 + this.resets.getOrDefault(playerId, 0);
	}

	public void resetShop(ServerPlayer player) {
		this.resets.merge(player.m_142081_(), 1, Integer::sum);
		this.rerollOffers(player);
	}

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
		return tag;
	}

	public static PlayerGreedTraderData get(ServerLevel level) {
		return level.m_142572_().m_129783_().m_8895_().m_164861_(PlayerGreedTraderData::new, PlayerGreedTraderData::new, DATA_NAME);
	}
}
