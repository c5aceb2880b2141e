/*
 * Maps ability ids to an AbilityType, saved as "skill/abilities_groups". A reset seeds two
 * entries, and an id with no entry has no type.
 */
package selnenor.vault.config.skill;

import com.google.gson.annotations.Expose;

import selnenor.vault.config.Config;
import selnenor.vault.skill.ability.AbilityType;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/** Loads from "skill/abilities_groups": the ability type (group) of each ability id. */
public class AbilitiesGroupsConfig extends Config {
	@Expose private Map<String, AbilityType> groups;

	@Override
	public String getName() {
		return "skill/abilities_groups";
	}

	@Override
	protected void reset() {
		// A LinkedHashMap keeps the seeded entries in insertion order when iterated or written
		// out.
		this.groups = new LinkedHashMap<>();
		this.groups.put("Mana_Barrier", AbilityType.UTILITY);
		this.groups.put("Earthquake", AbilityType.OFFENSIVE);
	}

	public Optional<AbilityType> getType(String abilityId) {
		// Returns empty for a null map or a null id, and also for an id with no entry or one
		// mapped to null.
		return this.groups == null || abilityId == null ? Optional.empty() : Optional.ofNullable(this.groups.get(abilityId));
	}
}
