/*
 * Extends the attribute list with the gear piece's own fields and with its modifiers, grouped by
 * affix type in an EnumMap. Read builds a fresh object from the stack's data tag, and write puts a
 * complete new tag back, so changes to an object are lost unless write follows. GetValues is
 * overridden so merged lookups see modifier values as well as plain ones.
 */
package selnenor.vault.gear.data;

import selnenor.vault.gear.VaultGearRarity;
import selnenor.vault.gear.VaultGearState;
import selnenor.vault.gear.attribute.VaultGearAttribute;
import selnenor.vault.gear.attribute.VaultGearModifier;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/**
 * A gear piece's data: rarity, state, item level, identity, attribute values and its modifiers
 * by affix type. Modifiers count as values of their attribute too ({@link #get}).
 */
public class VaultGearData extends AttributeGearData {
	private VaultGearRarity rarity = VaultGearRarity.COMMON;
	private VaultGearState state = VaultGearState.UNIDENTIFIED;
	private int itemLevel;
	/**
	 * A new random id for every new object, which lasts only once write stores it. Reading a stack
	 * with no data, or with data but no uuid key, gives a different id each time.
	 */
	private UUID uuid = UUID.randomUUID();
	private final Map<VaultGearModifier.AffixType, List<VaultGearModifier<?>>> modifiers = new EnumMap<>(VaultGearModifier.AffixType.class);

	public static VaultGearData read(ItemStack stack) {
		VaultGearData data = new VaultGearData();
		// Without data the defaults stand: common rarity, unidentified, level 0.
		if (!hasData(stack)) return data;
		CompoundTag tag = stack.m_41783_().m_128469_(TAG);
		// An unknown or missing name falls back to the given default instead of failing.
		data.rarity = readEnum(VaultGearRarity.class, tag.m_128461_("rarity"), VaultGearRarity.COMMON);
		data.state = readEnum(VaultGearState.class, tag.m_128461_("state"), VaultGearState.UNIDENTIFIED);
		data.itemLevel = tag.m_128451_("level");
		if (tag.m_128441_("uuid")) data.uuid = UUID.fromString(tag.m_128461_("uuid"));
		data.readAttributes(tag);
		for (VaultGearModifier.AffixType type : VaultGearModifier.AffixType.values()) {
			// One list per affix type, stored under the type's lower-cased name. Modifiers that
			// read as empty are dropped.
			ListTag list = tag.m_128437_(type.name().toLowerCase(), 10);
			for (int i = 0; i < list.size(); i++) VaultGearModifier.read(list.m_128728_(i)).ifPresent(m -> data.addModifier(type, m));
		}
		return data;
	}

	public static Optional<UUID> readUUID(ItemStack stack) {
		return hasData(stack) ? Optional.of(read(stack).uuid) : Optional.empty();
	}

	private static <E extends Enum<E>> E readEnum(Class<E> type, String name, E fallback) {
		for (E e : type.getEnumConstants()) if (e.name().equals(name)) return e;
		return fallback;
	}

	/**
	 * Replaces the whole data tag each time. Affix types that were never given a modifier get no
	 * list.
	 */
	public void write(ItemStack stack) {
		CompoundTag tag = new CompoundTag();
		tag.m_128359_("rarity", this.rarity.name());
		tag.m_128359_("state", this.state.name());
		tag.m_128405_("level", this.itemLevel);
		tag.m_128359_("uuid", this.uuid.toString());
		this.writeAttributes(tag);
		this.modifiers.forEach((type, list) -> {
			ListTag out = new ListTag();
			list.forEach(m -> out.add(m.write()));
			tag.m_128365_(type.name().toLowerCase(), out);
		});
		stack.m_41784_().m_128365_(TAG, tag);
	}

	public VaultGearRarity getRarity() {
		return this.rarity;
	}

	public void setRarity(VaultGearRarity rarity) {
		this.rarity = rarity;
	}

	public VaultGearState getState() {
		return this.state;
	}

	public void setState(VaultGearState state) {
		this.state = state;
	}

	public int getItemLevel() {
		return this.itemLevel;
	}

	public void setItemLevel(int itemLevel) {
		this.itemLevel = itemLevel;
	}

	/**
	 * Only identified gear has its modifiers rolled and may have them changed.
	 */
	public boolean isModifiable() {
		return this.state == VaultGearState.IDENTIFIED;
	}

	public List<VaultGearModifier<?>> getModifiers(VaultGearModifier.AffixType type) {
		// The empty fallback is an immutable list, so callers must add through addModifier rather
		// than to the returned list.
		return this.modifiers.getOrDefault(type, List.of());
	}

	public void addModifier(VaultGearModifier.AffixType type, VaultGearModifier<?> modifier) {
		this.modifiers.computeIfAbsent(type, t -> new ArrayList<>()).add(modifier);
	}

	public void removeModifier(VaultGearModifier<?> modifier) {
		// Removes one equal instance from each affix list that holds one.
		this.modifiers.values().forEach(list -> list.remove(modifier));
	}

	@Override
	@SuppressWarnings("unchecked")
	protected <T> List<T> getValues(VaultGearAttribute<T> attribute) {
		List<T> values = super.getValues(attribute);
		// Plain attribute values come first, then modifier values by affix type in enum order. A
		// plain value 2 and a modifier value 3 merged with floatSum give 5.
		this.modifiers.values().forEach(list -> list.stream().filter(m -> m.getAttribute() == attribute).forEach(m -> values.add((T) m.getValue())));
		return values;
	}
}
