/*
 * Extends an attribute value with roll details: a tier, a group name, an optional identifier and a
 * set of category strings. write stores all of them in a CompoundTag, and the static read rebuilds
 * a modifier from such a tag, resolving the attribute id through ModGearAttributes and the value
 * through the attribute itself, so both sides must keep the same keys. Tooltip lines come from the
 * attribute's reader.
 */
package selnenor.vault.gear.attribute;

import selnenor.vault.gear.data.VaultGearData;
import selnenor.vault.gear.reader.VaultGearModifierReader;
import selnenor.vault.init.ModGearAttributes;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * A rolled attribute value on a gear piece, with the tier and group it was rolled from.
 */
public class VaultGearModifier<T> extends VaultGearAttributeInstance<T> {
	/**
	 * Stays -1 until setRolledTier is called or a tag is read back.
	 */
	private int rolledTier = -1;
	/**
	 * Never null: the setter turns null into the empty string.
	 */
	private String modifierGroup = "";
	@Nullable
	private ResourceLocation modifierIdentifier;
	/**
	 * Insertion-ordered with no duplicates; adding a category twice keeps one entry.
	 */
	private final Set<String> categories = new LinkedHashSet<>();

	public VaultGearModifier(VaultGearAttribute<T> attribute, T value) {
		super(attribute, value);
	}

	public int getRolledTier() {
		return this.rolledTier;
	}

	public void setRolledTier(int rolledTier) {
		this.rolledTier = rolledTier;
	}

	public String getModifierGroup() {
		return this.modifierGroup;
	}

	public void setModifierGroup(String modifierGroup) {
		this.modifierGroup = modifierGroup == null ? "" : modifierGroup;
	}

	@Nullable
	public ResourceLocation getModifierIdentifier() {
		return this.modifierIdentifier;
	}

	public void setModifierIdentifier(@Nullable ResourceLocation modifierIdentifier) {
		this.modifierIdentifier = modifierIdentifier;
	}

	/**
	 * Returns the set itself, so a caller's changes alter this modifier.
	 */
	public Set<String> getCategories() {
		return this.categories;
	}

	public void addCategory(String category) {
		this.categories.add(category);
	}

	/**
	 * The tooltip line of this modifier, from its attribute's reader; none if it has no reader.
	 */
	public Optional<MutableComponent> getDisplay(VaultGearData data, AffixType type, ItemStack stack, boolean displayDetail) {
		VaultGearModifierReader<T> reader = this.attribute.getReader();
		// A reader that returns null also yields an empty Optional.
		return reader == null ? Optional.empty() : Optional.ofNullable(reader.getDisplay(this, type));
	}

	public CompoundTag write() {
		CompoundTag tag = new CompoundTag();
		tag.m_128359_("id", this.attribute.getRegistryName().toString());
		tag.m_128365_("value", this.attribute.writeValue(this.value));
		tag.m_128405_("tier", this.rolledTier);
		tag.m_128359_("group", this.modifierGroup);
		// The identifier key is written only when one is set; read restores it only when the key
		// exists.
		if (this.modifierIdentifier != null) tag.m_128359_("identifier", this.modifierIdentifier.toString());
		ListTag cats = new ListTag();
		this.categories.forEach(c -> cats.add(StringTag.m_129297_(c)));
		tag.m_128365_("categories", cats);
		return tag;
	}

	/**
	 * Empty for an unknown attribute or an unreadable value.
	 */
	public static Optional<VaultGearModifier<?>> read(CompoundTag tag) {
		return ModGearAttributes.getAttribute(tag.m_128461_("id")).flatMap(attribute -> read(attribute, tag));
	}

	private static <T> Optional<VaultGearModifier<?>> read(VaultGearAttribute<T> attribute, CompoundTag tag) {
		T value = attribute.readValue(tag.m_128423_("value"));
		// A tag whose value the attribute cannot read is dropped whole rather than kept with a
		// null value.
		if (value == null) return Optional.empty();
		VaultGearModifier<T> modifier = new VaultGearModifier<>(attribute, value);
		modifier.rolledTier = tag.m_128451_("tier");
		modifier.modifierGroup = tag.m_128461_("group");
		if (tag.m_128441_("identifier")) modifier.modifierIdentifier = new ResourceLocation(tag.m_128461_("identifier"));
		ListTag cats = tag.m_128437_("categories", 8);
		// Categories come back in list order, which the ordered set preserves.
		for (int i = 0; i < cats.size(); i++) modifier.categories.add(cats.m_128778_(i));
		return Optional.of(modifier);
	}

	/**
	 * Where a modifier sits on a gear piece, with singular and plural labels for display.
	 */
	public enum AffixType {
		IMPLICIT("Implicit", "Implicits"), PREFIX("Prefix", "Prefixes"), SUFFIX("Suffix", "Suffixes");

		private final String singular;
		private final String plural;

		AffixType(String singular, String plural) {
			this.singular = singular;
			this.plural = plural;
		}

		public String getSingular() {
			return this.singular;
		}

		public String getPlural() {
			return this.plural;
		}
	}
}
