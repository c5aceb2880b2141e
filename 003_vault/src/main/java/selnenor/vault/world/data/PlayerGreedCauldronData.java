package selnenor.vault.world.data;

import selnenor.vault.block.entity.GreedCauldronTileEntity;
import selnenor.vault.config.GreedCauldronConfig;
import selnenor.vault.init.ModConfigs;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Each player's greed cauldron demand (the item asked for, how many are still needed and the tier
 * multiplier it was rolled with), shared by all of that player's cauldrons, and where those
 * cauldrons stand.
 */
public class PlayerGreedCauldronData extends SavedData {
	protected static final String DATA_NAME = "the_vault_PlayerGreedCauldron";
	private static final Random RANDOM = new Random();

	private final Map<UUID, Demand> demands = new HashMap<>();
	private final Map<UUID, Set<BlockPos>> cauldrons = new HashMap<>();

	private static class Demand {
		private Item item;
		private int remaining;
		private double multiplier = 1.0;
	}

	private PlayerGreedCauldronData() {
	}

	private PlayerGreedCauldronData(CompoundTag tag) {
		for (String key : tag.m_128431_()) {
			CompoundTag entry = tag.m_128469_(key);
			UUID playerId = UUID.fromString(key);
			if (entry.m_128441_("Item")) {
				Demand demand = new Demand();
				demand.item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(entry.m_128461_("Item")));
				demand.remaining = entry.m_128451_("Remaining");
				demand.multiplier = entry.m_128459_("Multiplier");
				this.demands.put(playerId, demand);
			}
			Set<BlockPos> positions = new LinkedHashSet<>();
			Arrays.stream(entry.m_128467_("Cauldrons")).mapToObj(BlockPos::m_122022_).forEach(positions::add);
			this.cauldrons.put(playerId, positions);
		}
	}

	/** The item the player's cauldrons ask for, or null before any demand was rolled. */
	public Item getDemandedItem(UUID playerId) {
		Demand demand = this.demands.get(playerId);
		return demand == null ? null : demand.item;
	}

	public int getRemainingAmount(UUID playerId) {
		Demand demand = this.demands.get(playerId);
		return demand == null ? 0 : demand.remaining;
	}

	/** Counts the items against the demand; true when this completed it. */
	public boolean consumeItems(UUID playerId, int amount) {
		Demand demand = this.demands.get(playerId);
		if (demand == null || demand.remaining <= 0) {
			return false;
		}
		demand.remaining = Math.max(0, demand.remaining - amount);
		this.m_77762_();
		return demand.remaining == 0;
	}

	/** Draws a new demand from the tier's pool; with an empty pool the player has none. */
	public void rollNewDemand(UUID playerId, int greedTier) {
		GreedCauldronConfig config = ModConfigs.GREED_CAULDRON;
		GreedCauldronConfig.DemandEntry entry = config.rollDemand(greedTier, RANDOM);
		if (entry == null || entry.getItem() == null) {
			this.demands.remove(playerId);
		} else {
			Demand demand = new Demand();
			demand.item = entry.getItem();
			demand.multiplier = config.getMultiplier(greedTier);
			demand.remaining = Math.max(1, (int) Math.ceil(entry.rollAmount(RANDOM) * demand.multiplier));
			this.demands.put(playerId, demand);
		}
		this.m_77762_();
	}

	/** A new tier brings a new demand, rolled for that tier and shown on every cauldron. */
	public void rerollOnTierUp(UUID playerId, int greedTier, ServerLevel level) {
		this.rollNewDemand(playerId, greedTier);
		this.syncAllCauldrons(playerId, level);
	}

	public void addCauldron(UUID playerId, BlockPos pos) {
		this.cauldrons.computeIfAbsent(playerId, id -> new LinkedHashSet<>()).add(pos.m_7949_());
		this.m_77762_();
	}

	public void removeCauldron(UUID playerId, BlockPos pos) {
		Set<BlockPos> positions = this.cauldrons.get(playerId);
		if (positions != null && positions.remove(pos)) {
			this.m_77762_();
		}
	}

	/** Copies the player's demand onto each of their cauldrons standing in this level. */
	public void syncAllCauldrons(UUID playerId, ServerLevel level) {
		Demand demand = this.demands.getOrDefault(playerId, new Demand());
		for (BlockPos pos : this.cauldrons.getOrDefault(playerId, Set.of())) {
			if (level.m_7702_(pos) instanceof GreedCauldronTileEntity tile) {
				tile.syncFromSavedData(demand.item, demand.remaining, demand.multiplier);
			}
		}
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		Set<UUID> players = new LinkedHashSet<>(this.demands.keySet());
		players.addAll(this.cauldrons.keySet());
		for (UUID playerId : players) {
			CompoundTag entry = new CompoundTag();
			Demand demand = this.demands.get(playerId);
			if (demand != null && demand.item != null) {
				entry.m_128359_("Item", String.valueOf(ForgeRegistries.ITEMS.getKey(demand.item)));
				entry.m_128405_("Remaining", demand.remaining);
				entry.m_128347_("Multiplier", demand.multiplier);
			}
			entry.m_128388_("Cauldrons", this.cauldrons.getOrDefault(playerId, Set.of()).stream().mapToLong(BlockPos::m_121878_).toArray());
			tag.m_128365_(playerId.toString(), entry);
		}
		return tag;
	}

	public static PlayerGreedCauldronData get(ServerLevel level) {
		return level.m_142572_().m_129783_().m_8895_().m_164861_(PlayerGreedCauldronData::new, PlayerGreedCauldronData::new, DATA_NAME);
	}
}
