/*
 * Supplies, per vault god, the group of modifier tier groups a god charm can roll, and saves them
 * under gear/god_charm. reset fills the defaults from two builders. stat makes a one-tier group
 * that holds a plain number. blessing makes a one-tier group that holds a JSON object for the
 * random_vault_god_modifier attribute.
 */
package selnenor.vault.config.gear;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.Expose;

import selnenor.vault.VaultMod;
import selnenor.vault.config.Config;
import selnenor.vault.config.gear.VaultGearTierConfig.AttributeGroup;
import selnenor.vault.config.gear.VaultGearTierConfig.ModifierTier;
import selnenor.vault.config.gear.VaultGearTierConfig.ModifierTierGroup;
import selnenor.vault.core.vault.influence.VaultGod;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * The modifiers a god charm may roll, per vault god.
 */
public class VaultCharmTierConfig extends Config {
	/**
	 * Keyed by god in an EnumMap. A god with no entry makes getModifierGroup return null.
	 */
	@Expose private Map<VaultGod, AttributeGroup> modifierGroups = new EnumMap<>(VaultGod.class);

	@Override
	public String getName() {
		return "gear/god_charm";
	}

	@Override
	protected void reset() {
		this.modifierGroups.clear();
		// Wendarr and Idona each get a stat and a blessing. Tenos and Velara each get two stats.
		this.modifierGroups.put(VaultGod.WENDARR, group(stat("ability_power", 0.02F), blessing(VaultGod.WENDARR, "chaos_return")));
		this.modifierGroups.put(VaultGod.IDONA, group(stat("damage_increase", 0.02F), blessing(VaultGod.IDONA, "camera_behind")));
		this.modifierGroups.put(VaultGod.TENOS, group(stat("area_of_effect", 0.03F), stat("ability_power", 0.01F)));
		this.modifierGroups.put(VaultGod.VELARA, group(stat("effect_duration", 0.03F), stat("damage_increase", 0.01F)));
	}

	@Nullable
	public AttributeGroup getModifierGroup(VaultGod god) {
		return this.modifierGroups.get(god);
	}

	private static AttributeGroup group(ModifierTierGroup... groups) {
		AttributeGroup group = new AttributeGroup();
		group.addAll(java.util.List.of(groups));
		return group;
	}

	private static ModifierTierGroup stat(String attribute, float value) {
		// Group name and identifier both come from the attribute. For example, ability_power gives
		// group charm_ability_power and identifier VaultMod.id("charm_ability_power"). The single
		// tier covers levels 0 to 100 with weight 10.
		return new ModifierTierGroup(VaultMod.id(attribute), "charm_" + attribute, VaultMod.id("charm_" + attribute),
				new ModifierTier(0, 100, 10, new JsonPrimitive(value)));
	}

	/** The god adds the vault modifier once for a minute. */
	private static ModifierTierGroup blessing(VaultGod god, String modifier) {
		JsonObject value = new JsonObject();
		value.addProperty("god", god.name());
		value.addProperty("modifier", VaultMod.id(modifier).toString());
		value.addProperty("count", 1);
		value.addProperty("time", 1200);
		// Every blessing shares the group name charm_blessing and the identifier
		// VaultMod.id("charm_blessing"), whatever the god. Its single tier covers levels 0 to 100
		// with weight 5, half the weight of a stat tier.
		return new ModifierTierGroup(VaultMod.id("random_vault_god_modifier"), "charm_blessing", VaultMod.id("charm_blessing"),
				new ModifierTier(0, 100, 5, value));
	}
}
