/*
 * Holds an item's attribute instances in a list and converts them to and from an NBT list of
 * entries, each holding the attribute's id and its value. VaultGearData.read creates the object
 * and fills the list through readAttributes. Lookups compare attributes by identity and return
 * values in list order. Get folds all values of one attribute with a merger.
 */
package selnenor.vault.gear.data;

import selnenor.vault.gear.attribute.VaultGearAttribute;
import selnenor.vault.gear.attribute.VaultGearAttributeInstance;
import selnenor.vault.gear.attribute.type.VaultGearAttributeTypeMerger;
import selnenor.vault.init.ModGearAttributes;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/**
 * The plain attribute values of an item (model, god, etching, ...), kept in the stack's tag under
 * {@link #TAG}. Changes reach the stack only through {@link #write(ItemStack)}.
 */
public class AttributeGearData {
	public static final String TAG = "vaultGearData";

	/**
	 * Kept in insertion order. Several instances of one attribute can coexist, because reading
	 * appends without checking for an existing one.
	 */
	protected final List<VaultGearAttributeInstance<?>> attributes = new ArrayList<>();

	@SuppressWarnings("unchecked")
	public static <T extends AttributeGearData> T read(ItemStack stack) {
		// The object is always a VaultGearData, so the caller's chosen T must be that class or
		// this one, or the cast fails where the result is assigned.
		return (T) VaultGearData.read(stack);
	}

	public static boolean hasData(ItemStack stack) {
		return stack.m_41782_() && stack.m_41783_().m_128441_(TAG);
	}

	public boolean hasAttribute(VaultGearAttribute<?> attribute) {
		return this.attributes.stream().anyMatch(i -> i.getAttribute() == attribute);
	}

	@SuppressWarnings("unchecked")
	public <T> Optional<T> getFirstValue(VaultGearAttribute<T> attribute) {
		return this.attributes.stream().filter(i -> i.getAttribute() == attribute).findFirst().map(i -> (T) i.getValue());
	}

	@SuppressWarnings("unchecked")
	protected <T> List<T> getValues(VaultGearAttribute<T> attribute) {
		List<T> values = new ArrayList<>();
		this.attributes.stream().filter(i -> i.getAttribute() == attribute).forEach(i -> values.add((T) i.getValue()));
		return values;
	}

	/**
	 * For example, floatSum over the values 2 and 3.5 gives 5.5; with no values it gives 0.
	 */
	public <T, V> V get(VaultGearAttribute<T> attribute, VaultGearAttributeTypeMerger<T, V> merger) {
		return merger.merge(this.getValues(attribute));
	}

	@SuppressWarnings("unchecked")
	public <T> void createOrReplaceAttributeValue(VaultGearAttribute<T> attribute, T value) {
		// Only the first instance of the attribute gets the new value; any later instances of it
		// keep theirs.
		for (VaultGearAttributeInstance<?> instance : this.attributes) {
			if (instance.getAttribute() == attribute) {
				((VaultGearAttributeInstance<T>) instance).setValue(value);
				return;
			}
		}
		this.attributes.add(new VaultGearAttributeInstance<>(attribute, value));
	}

	protected void readAttributes(CompoundTag tag) {
		ListTag list = tag.m_128437_("attributes", 10);
		for (int i = 0; i < list.size(); i++) {
			CompoundTag entry = list.m_128728_(i);
			// Entries whose id names no known attribute are skipped, as are values the attribute
			// cannot read, which come back as null.
			ModGearAttributes.getAttribute(entry.m_128461_("id")).ifPresent(a -> this.readAttribute(a, entry));
		}
	}

	private <T> void readAttribute(VaultGearAttribute<T> attribute, CompoundTag entry) {
		T value = attribute.readValue(entry.m_128423_("value"));
		if (value != null) this.attributes.add(new VaultGearAttributeInstance<>(attribute, value));
	}

	protected void writeAttributes(CompoundTag tag) {
		ListTag list = new ListTag();
		this.attributes.forEach(i -> list.add(writeAttribute(i)));
		tag.m_128365_("attributes", list);
	}

	private static <T> CompoundTag writeAttribute(VaultGearAttributeInstance<T> instance) {
		CompoundTag entry = new CompoundTag();
		// Stored by registry name so that readAttributes can look the attribute up again.
		entry.m_128359_("id", instance.getAttribute().getRegistryName().toString());
		entry.m_128365_("value", instance.getAttribute().writeValue(instance.getValue()));
		return entry;
	}
}
