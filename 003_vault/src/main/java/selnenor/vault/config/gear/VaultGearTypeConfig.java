/*
 * Holds named roll types, each with a display color and a table of rarity weights, plus the name
 * of the default type. getRollPool finds a type by its name. RollType.getRandom draws one
 * VaultGearRarity from that type's weight table.
 */
package selnenor.vault.config.gear;

import com.google.gson.annotations.Expose;

import selnenor.vault.config.Config;
import selnenor.vault.core.util.WeightedList;
import selnenor.vault.gear.VaultGearRarity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

/**
 * The rarity roll pools gear names in its roll type (shown as "Roll: <name>" while unidentified).
 */
public class VaultGearTypeConfig extends Config {
	@Expose private Map<String, RollType> rolls = new LinkedHashMap<>();
	/**
	 * Must name a key of rolls; otherwise getDefaultRoll returns null.
	 */
	@Expose private String defaultRoll;

	@Override
	public String getName() {
		return "gear/gear_type";
	}

	@Override
	protected void reset() {
		this.rolls.clear();
		// Scrappy, Common and Rare each give weights 6, 3 and 1 to three rising rarities. Omega
		// lists only OMEGA.
		this.rolls.put("Scrappy", new RollType("Scrappy", 0x9C9C9C, Map.of(VaultGearRarity.SCRAPPY, 6, VaultGearRarity.COMMON, 3, VaultGearRarity.RARE, 1)));
		this.rolls.put("Common", new RollType("Common", 0xFFFFFF, Map.of(VaultGearRarity.COMMON, 6, VaultGearRarity.RARE, 3, VaultGearRarity.EPIC, 1)));
		this.rolls.put("Rare", new RollType("Rare", 0xFFDF4F, Map.of(VaultGearRarity.RARE, 6, VaultGearRarity.EPIC, 3, VaultGearRarity.OMEGA, 1)));
		this.rolls.put("Omega", new RollType("Omega", 0x6BFF2B, Map.of(VaultGearRarity.OMEGA, 1)));
		this.defaultRoll = "Scrappy";
	}

	public Optional<RollType> getRollPool(String name) {
		return Optional.ofNullable(this.rolls.get(name));
	}

	public RollType getDefaultRoll() {
		return this.rolls.get(this.defaultRoll);
	}

	public static class RollType {
		@Expose private String name;
		@Expose private int color;
		@Expose private Map<VaultGearRarity, Integer> weights;

		public RollType(String name, int color, Map<VaultGearRarity, Integer> weights) {
			this.name = name;
			this.color = color;
			// The weights are copied into a LinkedHashMap, which stays mutable and keeps the order
			// the given map iterates in.
			this.weights = new LinkedHashMap<>(weights);
		}

		public String getName() {
			return this.name;
		}

		public int getColor() {
			return this.color;
		}

		public VaultGearRarity getRandom(Random random) {
			// A new WeightedList is built from the weights on every call, so a change to the
			// weights takes effect at the next draw.
			WeightedList<VaultGearRarity> list = new WeightedList<>();
			this.weights.forEach(list::add);
			// When the draw yields no rarity, COMMON is returned instead.
			return list.getRandom(random).orElse(VaultGearRarity.COMMON);
		}
	}
}
