/*
 * Gathers one gear attribute's values for an entity on each call, first from the entity's own
 * etchings and then from the gear in its curio slots, and lets a merger fold the list into one
 * value. Nothing is cached, so each call reads the entity's current gear.
 */
package selnenor.vault.snapshot;

import selnenor.vault.gear.attribute.VaultGearAttribute;
import selnenor.vault.gear.attribute.VaultGearAttributeInstance;
import selnenor.vault.gear.attribute.type.VaultGearAttributeTypeMerger;
import selnenor.vault.gear.etching.EtchingHelper;
import selnenor.vault.item.CardDeckItem;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import selnenor.vault.gear.item.CuriosGearItem;
import java.util.ArrayList;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.CuriosApi;

/**
 * The gear attribute values of everything an entity wears or holds.
 */
public class AttributeSnapshot {
	private final LivingEntity entity;

	public AttributeSnapshot(LivingEntity entity) {
		this.entity = entity;
	}

	/**
	 * Values from the gear worn or held, then from gear worn in the curio slot it is made for (a
	 * deck's from its cards).
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> getAttributeValueList(VaultGearAttribute<T> attribute) {
		// Stream.toList gives an unmodifiable list, so it is copied into an ArrayList that the
		// curio values can then be appended to.
		List<T> values = new ArrayList<>(EtchingHelper.getEtchings(this.entity, attribute).stream().map(VaultGearAttributeInstance::getValue).toList());
		// With no curios handler present, the list holds only the entity's own etchings.
		CuriosApi.getCuriosHelper().getCuriosHandler(this.entity).ifPresent(handler -> handler.getCurios().forEach((slot, stacks) -> {
			for (int i = 0; i < stacks.getSlots(); i++) {
				ItemStack stack = stacks.getStacks().getStackInSlot(i);
				if (stack.m_41720_() instanceof CuriosGearItem gear && gear.isIntendedSlot(stack, slot)) {
					EtchingHelper.getEtchings(stack, attribute).forEach(instance -> values.add(instance.getValue()));
					// Deck attributes are matched by identity against the requested attribute, and
					// the unchecked cast to T relies on that match.
					CardDeckItem.getCardDeck(stack).ifPresent(deck -> deck.getSnapshotAttributes().stream().filter(instance -> instance.getAttribute() == attribute)
							.forEach(instance -> values.add((T) instance.getValue())));
				}
			}
		}));
		return values;
	}

	public <T, V> V getAttributeValue(VaultGearAttribute<T> attribute, VaultGearAttributeTypeMerger<T, V> merger) {
		return merger.merge(this.getAttributeValueList(attribute));
	}
}
