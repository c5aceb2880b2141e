/*
 * Defines the etching attributes as static constants, each created by a call to
 * ModGearAttributes.register as the class initialises. Numeric effects go through integer and
 * decimal, which add the etching_ prefix and attach a coloured reader that formats the value with
 * a pattern. Boolean, text, pair and triple effects are registered directly without a reader.
 */
package selnenor.vault.gear.etching;

import com.mojang.datafixers.util.Pair;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.gear.attribute.VaultGearAttribute;
import selnenor.vault.gear.attribute.type.Triple;
import selnenor.vault.gear.attribute.type.VaultGearAttributeType;
import selnenor.vault.gear.reader.FloatValueModifierReader;
import selnenor.vault.gear.reader.IntegerValueModifierReader;

import static selnenor.vault.init.ModGearAttributes.register;

/**
 * The effects an etching carries as implicit modifiers of the etched gear, read back from worn
 * gear by {@link EtchingHelper}.
 */
public class EtchingGearAttributes {
	/**
	 * Shared by every reader built in integer and decimal.
	 */
	private static final int COLOR = 0xE8B04A;
	/**
	 * These types must stay above the attribute fields. Static fields initialise in order, so an
	 * attribute declared above them would be registered with a null type.
	 */
	private static final VaultGearAttributeType<Integer> INT = VaultGearAttributeType.ofInt(Adapters.INT);
	private static final VaultGearAttributeType<Float> FLOAT = VaultGearAttributeType.ofFloat(Adapters.FLOAT);
	/**
	 * Booleans and text get no scaler, unlike INT and FLOAT.
	 */
	private static final VaultGearAttributeType<Boolean> BOOL = VaultGearAttributeType.of(Adapters.BOOLEAN);
	private static final VaultGearAttributeType<String> TEXT = VaultGearAttributeType.of(Adapters.UTF_8);

	/**
	 * Registered as etching_arcane_pierce; with a value of 3, its reader shows Arcane pierces 3
	 * targets.
	 */
	public static final VaultGearAttribute<Integer> ARCANE_PIERCE = integer("arcane_pierce", "Arcane pierces %d targets");
	public static final VaultGearAttribute<Integer> RAIL_PIERCE = integer("rail_pierce", "Arcane Rail pierces %d targets");
	/**
	 * %s prints the Float as it is, so 1.5 shows as Arcane Rail size x1.5.
	 */
	public static final VaultGearAttribute<Float> ARCANE_RAIL_SIZE = decimal("arcane_rail_size", "Arcane Rail Size", "Arcane Rail size x%s");
	/**
	 * %% prints a literal percent sign, so 20.0 shows as 20.0% Arcane Rail cooldown reduction per
	 * kill.
	 */
	public static final VaultGearAttribute<Float> ARCANE_RAIL_KILL_COOLDOWN = decimal("arcane_rail_kill_cooldown", "Arcane Rail Kill Cooldown", "%s%% Arcane Rail cooldown reduction per kill");
	/**
	 * Registered under its full name directly, with no reader, unlike the attributes built by
	 * integer and decimal.
	 */
	public static final VaultGearAttribute<Boolean> PRISM_ANCHOR = register("etching_prism_anchor", BOOL, null);
	public static final VaultGearAttribute<Boolean> PRISM_SPLIT = register("etching_prism_split", BOOL, null);
	/**
	 * A value of 0.5 shows as Chain Lightning strikes after 0.5s.
	 */
	public static final VaultGearAttribute<Float> LIGHTNING_STRIKE_DELAY = decimal("lightning_strike_delay", "Lightning Strike Delay", "Chain Lightning strikes after %ss");
	public static final VaultGearAttribute<Float> LIGHTNING_ORB_SIZE = decimal("lightning_orb_size", "Lightning Orb Size", "+%s Lightning Orb size");
	public static final VaultGearAttribute<Float> LIGHTNING_ORB_TRIPLE_DAMAGE = decimal("lightning_orb_triple_damage", "Triple Lightning Orbs", "Three Lightning Orbs at %s damage");
	public static final VaultGearAttribute<Float> LIGHTNING_ORB_KILL_COOLDOWN = decimal("lightning_orb_kill_cooldown", "Lightning Orb Kill Cooldown", "%s%% Lightning Orb cooldown reduction per kill");
	public static final VaultGearAttribute<Integer> EARTHQUAKE_RECAST_DELAY = integer("earthquake_recast_delay", "Earthquake recasts after %d ticks");
	public static final VaultGearAttribute<Float> EARTHQUAKE_CHEST_LOOT = decimal("earthquake_chest_loot", "Earthquake Chest Loot", "Earthquake breaks chests for %s loot");
	/**
	 * A text and integer pair, read from JSON as a two-element array and stored as a compound. It
	 * has no reader and does not scale.
	 */
	public static final VaultGearAttribute<Pair<String, Integer>> SPIRIT_WALK_ABILITY = register("etching_spirit_walk_ability", VaultGearAttributeType.pair(TEXT, INT), null);
	public static final VaultGearAttribute<Integer> LIFE_TAP_EXTRA_DAMAGE = integer("life_tap_extra_damage", "Life Tap deals %d extra damage");
	public static final VaultGearAttribute<Pair<Float, Integer>> LIFE_TAP_LUCKY_HIT = register("etching_life_tap_lucky_hit", VaultGearAttributeType.pair(FLOAT, INT), null);
	public static final VaultGearAttribute<Float> MANA_BARRIER_AP_DAMAGE = decimal("mana_barrier_ap_damage", "Mana Barrier Damage", "Mana Barrier deals %s of ability power");
	public static final VaultGearAttribute<Integer> LUCKY_FROST_NOVA = integer("lucky_frost_nova", "Lucky hits cast a level %d Frost Nova");
	/**
	 * A text, decimal and integer triple, read from JSON as a three-element array.
	 */
	public static final VaultGearAttribute<Triple<String, Float, Integer>> LUCKY_VULNERABLE = register("etching_lucky_vulnerable", VaultGearAttributeType.triple(TEXT, FLOAT, INT), null);
	public static final VaultGearAttribute<Pair<Float, Float>> LUCKY_VORTEX = register("etching_lucky_vortex", VaultGearAttributeType.pair(FLOAT, FLOAT), null);
	public static final VaultGearAttribute<Pair<Float, Float>> LUCKY_LOW_HEALTH = register("etching_lucky_low_health", VaultGearAttributeType.pair(FLOAT, FLOAT), null);
	/**
	 * A single text value, so its JSON form is a plain element rather than an array.
	 */
	public static final VaultGearAttribute<String> LUCKY_COOLDOWN_RESET = register("etching_lucky_cooldown_reset", TEXT, null);
	public static final VaultGearAttribute<Pair<Float, Float>> GLACIAL_SHATTER_EXPLOSION = register("etching_glacial_shatter_explosion", VaultGearAttributeType.pair(FLOAT, FLOAT), null);
	public static final VaultGearAttribute<Integer> POISON_MANA = integer("poison_mana", "Poison restores %d mana");
	public static final VaultGearAttribute<Integer> BLOCKING_MANA = integer("blocking_mana", "Blocking restores %d mana");
	public static final VaultGearAttribute<Float> IMPLODE_MANA_REGEN = decimal("implode_mana_regen", "Implode Mana Regen", "Kills give %s mana regeneration");
	public static final VaultGearAttribute<Integer> CASCADING_CHAOS_CUBE = integer("cascading_chaos_cube", "Chaos Cube splits into %d cubes");
	public static final VaultGearAttribute<Float> CHAOS_CUBE_AP_DAMAGE = decimal("chaos_cube_ap_damage", "Chaos Cube Damage", "Chaos Cube deals %s of ability power");
	public static final VaultGearAttribute<Integer> TOXIC_VIAL_LEVITATION = integer("toxic_vial_levitation", "Toxic Vial levitates for %ds");

	/**
	 * Prefixes etching_ to the name and formats the value into the line with the given pattern.
	 */
	private static VaultGearAttribute<Integer> integer(String name, String format) {
		return register("etching_" + name, INT, new IntegerValueModifierReader(COLOR, v -> String.format(format, v)));
	}

	/**
	 * Like integer, but with the float type and a modifier name passed on to the reader.
	 */
	private static VaultGearAttribute<Float> decimal(String name, String modifierName, String format) {
		return register("etching_" + name, FLOAT, new FloatValueModifierReader(modifierName, COLOR, v -> String.format(format, v)));
	}

	/** Loads the constants (called by {@code ModGearAttributes}). */
	public static void init() {
	}
}
