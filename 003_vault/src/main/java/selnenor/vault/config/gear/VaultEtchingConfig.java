/*
 * Maps etching ids to their entries, and group names to lists of gear types. Both maps are
 * insertion-ordered LinkedHashMaps, so getEtchingIds follows the order of the config. An etching
 * names the groups it fits by string. getGroup resolves a name to its gear types and returns an
 * empty list for an unknown name.
 */
package selnenor.vault.config.gear;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.Expose;

import selnenor.vault.config.Config;
import selnenor.vault.gear.VaultGearType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/**
 * The etchings (name, greed tier, gear type groups they fit, the modifiers they give) and the
 * named gear type groups. Loads from "gear/etchings".
 */
public class VaultEtchingConfig extends Config {
	@Expose private Map<ResourceLocation, EtchingEntry> etchings = new LinkedHashMap<>();
	@Expose private Map<String, List<VaultGearType>> groups = new LinkedHashMap<>();

	@Override
	public String getName() {
		return "gear/etchings";
	}

	@Override
	protected void reset() {
		// Both maps are cleared before the defaults go in, so no earlier entries remain beside
		// them.
		this.groups.clear();
		this.groups.put("weapons", List.of(VaultGearType.SWORD, VaultGearType.AXE));
		this.groups.put("armor", List.of(VaultGearType.HELMET, VaultGearType.CHESTPLATE, VaultGearType.LEGGINGS, VaultGearType.BOOTS));
		this.etchings.clear();
		// Piercing is greed tier 2 and fits the weapons group (sword and axe). Warding is greed
		// tier 0 and has an empty group list.
		this.etchings.put(new ResourceLocation("the_vault", "piercing"), new EtchingEntry("Piercing", 2, List.of("weapons"),
				new ModifierEntry(new ResourceLocation("the_vault", "etching_arcane_pierce"), new JsonPrimitive(3))));
		this.etchings.put(new ResourceLocation("the_vault", "warding"), new EtchingEntry("Warding", 0, List.of(),
				new ModifierEntry(new ResourceLocation("the_vault", "etching_blocking_mana"), new JsonPrimitive(5))));
	}

	@Nullable
	public EtchingEntry getEtchingConfig(@Nullable ResourceLocation id) {
		// A null id gives null without a map lookup. An unknown id also gives null.
		return id == null ? null : this.etchings.get(id);
	}

	public Collection<VaultGearType> getGroup(String name) {
		return this.groups.getOrDefault(name, List.of());
	}

	public Set<ResourceLocation> getEtchingIds() {
		// This is the live key set of the map, so removing a key from it removes that etching from
		// this config.
		return this.etchings.keySet();
	}

	/**
	 * One etching: its display name, greed tier, the names of the groups it fits (looked up
	 * through getGroup), and its modifiers. The constructor copies the group list and the varargs
	 * into new mutable ArrayLists. The getters return those lists themselves.
	 */
	public static class EtchingEntry {
		@Expose private String name;
		@Expose private int greedTier;
		@Expose private List<String> typeGroups = new ArrayList<>();
		@Expose private List<ModifierEntry> modifiers = new ArrayList<>();

		public EtchingEntry(String name, int greedTier, List<String> typeGroups, ModifierEntry... modifiers) {
			this.name = name;
			this.greedTier = greedTier;
			this.typeGroups = new ArrayList<>(typeGroups);
			this.modifiers = new ArrayList<>(List.of(modifiers));
		}

		public String getName() {
			return this.name;
		}

		public int getGreedTier() {
			return this.greedTier;
		}

		public List<String> getTypeGroups() {
			return this.typeGroups;
		}

		public List<ModifierEntry> getModifiers() {
			return this.modifiers;
		}
	}

	/**
	 * A modifier an etching gives: a gear attribute id and its value as JSON.
	 */
	public static class ModifierEntry {
		@Expose private ResourceLocation attribute;
		/**
		 * The value is kept as raw JSON; this class never parses it.
		 */
		@Expose private JsonElement value;

		public ModifierEntry(ResourceLocation attribute, JsonElement value) {
			this.attribute = attribute;
			this.value = value;
		}

		public ResourceLocation getAttribute() {
			return this.attribute;
		}

		public JsonElement getValue() {
			return this.value;
		}
	}
}
