/*
 * Builds and registers the mod's gear attributes as this class's static fields are initialised,
 * top to bottom, and then runs EtchingGearAttributes.init() from the static block. Two builders
 * share the work. register pairs a value type with a fixed generator and an optional reader.
 * percent pairs a float type with a FloatRangeGenerator and a reader that prints the rolled
 * fraction as a percentage. Because all of this happens during class initialisation, calling the
 * empty init() is enough to put every attribute into VaultGearAttributeRegistry. getAttribute can
 * then resolve string ids against that registry.
 */
package selnenor.vault.init;

import selnenor.vault.VaultMod;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.gear.attribute.VaultGearAttribute;
import selnenor.vault.gear.attribute.VaultGearAttributeRegistry;
import selnenor.vault.gear.attribute.config.ConfigurableAttributeGenerator;
import selnenor.vault.gear.attribute.config.FloatRangeGenerator;
import selnenor.vault.gear.attribute.ability.AbilityLevelAttribute;
import selnenor.vault.gear.attribute.talent.TalentLevelAttribute;
import selnenor.vault.gear.attribute.type.VaultGearAttributeType;
import selnenor.vault.gear.etching.EtchingGearAttributes;
import selnenor.vault.gear.reader.FloatValueModifierReader;
import selnenor.vault.gear.reader.VaultGearModifierReader;

import java.util.Locale;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import selnenor.vault.core.data.adapter.basic.EnumAdapter;
import selnenor.vault.core.vault.influence.VaultGod;
import selnenor.vault.gear.attribute.custom.RandomGodVaultModifierAttribute;

/**
 * Every gear attribute (registered by id in {@link VaultGearAttributeRegistry}). Gear data read
 * from a stack resolves its attributes here.
 */
public class ModGearAttributes {
	/**
	 * Colour value handed to each percent attribute's FloatValueModifierReader; nothing else in
	 * this class uses it.
	 */
	private static final int COLOR = 0xCB5C5C;

	/**
	 * Attributes registered with a null reader get no modifier reader. Only the percent attributes
	 * below receive one.
	 */
	public static final VaultGearAttribute<ResourceLocation> ETCHING = register("etching", VaultGearAttributeType.of(Adapters.IDENTIFIER), null);
	public static final VaultGearAttribute<Integer> GREED_TIER = register("greed_tier", VaultGearAttributeType.ofInt(Adapters.INT), null);
	public static final VaultGearAttribute<Float> ABILITY_POWER = register("ability_power", VaultGearAttributeType.ofFloat(Adapters.FLOAT), null);
	public static final VaultGearAttribute<Float> AREA_OF_EFFECT = register("area_of_effect", VaultGearAttributeType.ofFloat(Adapters.FLOAT), null);
	public static final VaultGearAttribute<Float> EFFECT_DURATION = register("effect_duration", VaultGearAttributeType.ofFloat(Adapters.FLOAT), null);
	/**
	 * Percent attributes share one reader format. For a rolled 0.065, v * 100 is 6.5, "%.1f"
	 * prints 6.5, and "%%" adds the sign, giving "+6.5% Damage Increase". Locale.ROOT keeps the
	 * decimal point a dot in every locale.
	 */
	public static final VaultGearAttribute<Float> DAMAGE_INCREASE = percent("damage_increase", "Damage Increase");
	public static final VaultGearAttribute<Float> LUCKY_HIT_CHANCE = percent("lucky_hit_chance", "Lucky Hit Chance");
	public static final VaultGearAttribute<Boolean> LUCKY_THORNS = register("lucky_thorns", VaultGearAttributeType.of(Adapters.BOOLEAN), null);
	public static final VaultGearAttribute<Float> THIRD_ATTACK = percent("third_attack", "Third Attack Damage");
	public static final VaultGearAttribute<Float> ITEM_QUANTITY = register("item_quantity", VaultGearAttributeType.ofFloat(Adapters.FLOAT), null);
	public static final VaultGearAttribute<Float> COPIOUSLY = register("copiously", VaultGearAttributeType.ofFloat(Adapters.FLOAT), null);

	public static final VaultGearAttribute<String> GEAR_ROLL_TYPE = register("gear_roll_type", VaultGearAttributeType.of(Adapters.UTF_8), null);
	public static final VaultGearAttribute<ResourceLocation> UNIQUE_ITEM_KEY = register("unique_item_key", VaultGearAttributeType.of(Adapters.IDENTIFIER), null);
	public static final VaultGearAttribute<ResourceLocation> GEAR_UNIQUE_POOL = register("gear_unique_pool", VaultGearAttributeType.of(Adapters.IDENTIFIER), null);
	public static final VaultGearAttribute<String> CRAFTED_BY = register("crafted_by", VaultGearAttributeType.of(Adapters.UTF_8), null);
	/**
	 * These two attributes store a value object of their own class, adapted through Adapters.of
	 * with that class's constructor reference.
	 */
	public static final VaultGearAttribute<AbilityLevelAttribute> ABILITY_LEVEL = register("ability_level", VaultGearAttributeType.of(Adapters.of(AbilityLevelAttribute::new, false)), null);
	public static final VaultGearAttribute<TalentLevelAttribute> TALENT_LEVEL = register("talent_level", VaultGearAttributeType.of(Adapters.of(TalentLevelAttribute::new, false)), null);

	public static final VaultGearAttribute<VaultGod> CHARM_VAULT_GOD = register("charm_vault_god", VaultGearAttributeType.of(Adapters.ofEnum(VaultGod.class, EnumAdapter.Mode.NAME)), null);
	public static final VaultGearAttribute<ResourceLocation> GEAR_MODEL = register("gear_model", VaultGearAttributeType.of(Adapters.IDENTIFIER), null);
	public static final VaultGearAttribute<Integer> PREFIXES = register("prefixes", VaultGearAttributeType.ofInt(Adapters.INT), null);
	public static final VaultGearAttribute<Integer> SUFFIXES = register("suffixes", VaultGearAttributeType.ofInt(Adapters.INT), null);
	/**
	 * This is the only attribute built through the VaultGearAttributeType constructor instead of
	 * of/ofInt/ofFloat, so that it can also pass RandomGodVaultModifierAttribute::scale.
	 */
	public static final VaultGearAttribute<RandomGodVaultModifierAttribute> RANDOM_VAULT_GOD_MODIFIER = register("random_vault_god_modifier",
			new VaultGearAttributeType<>(Adapters.of(RandomGodVaultModifierAttribute::new, false), RandomGodVaultModifierAttribute::scale), null);

	static {
		// Java runs static initialisers in textual order, so this runs only after every field
		// above has registered its attribute.
		EtchingGearAttributes.init();
	}

	/** An attribute whose tier value is the value it rolls. */
	public static <T> VaultGearAttribute<T> register(String name, VaultGearAttributeType<T> type, @Nullable VaultGearModifierReader<T> reader) {
		// The id is VaultMod.id(name), and the generator always comes from
		// ConfigurableAttributeGenerator.fixed for the same type. The field receives whatever the
		// registry's register returns.
		return VaultGearAttributeRegistry.register(new VaultGearAttribute<>(VaultMod.id(name), type, reader, ConfigurableAttributeGenerator.fixed(type)));
	}

	/** A percentage rolled within its tier's range, shown as "+6.5% Name" (its range as "5% - 12% Name"). */
	private static VaultGearAttribute<Float> percent(String name, String modifierName) {
		// Unlike register, every percent attribute gets a reader, COLOR, and a FloatRangeGenerator
		// instead of a fixed generator. The id is again VaultMod.id(name).
		return VaultGearAttributeRegistry.register(new VaultGearAttribute<>(VaultMod.id(name), VaultGearAttributeType.ofFloat(Adapters.FLOAT),
				new FloatValueModifierReader(modifierName, COLOR, v -> String.format(Locale.ROOT, "+%.1f%% %s", v * 100, modifierName)), new FloatRangeGenerator()));
	}

	/**
	 * Returns empty in two cases: when the string gives no key (the null branch) or when nothing
	 * is registered under that key. For example, a well-formed but unregistered id yields
	 * Optional.empty() instead of null.
	 */
	public static Optional<VaultGearAttribute<?>> getAttribute(String id) {
		ResourceLocation key = ResourceLocation.m_135820_(id);
		return key == null ? Optional.empty() : Optional.ofNullable(VaultGearAttributeRegistry.getAttribute(key));
	}

	/** Called at start so every attribute is known before any gear is read. */
	public static void init() {
	}
}
