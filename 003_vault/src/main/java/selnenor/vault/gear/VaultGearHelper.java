package selnenor.vault.gear;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import selnenor.vault.gear.data.VaultGearData;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

/**
 * What gear items share: their name, their vanilla attribute modifiers and when their re-equip
 * animation plays.
 */
public class VaultGearHelper {
	/**
	 * Identified gear shows its name in its rarity's colour.
	 */
	public static Component getDisplayName(ItemStack stack, Component name) {
		VaultGearData data = VaultGearData.read(stack);
		if (data.getState() != VaultGearState.IDENTIFIED) {
			return name;
		}
		return name.m_6881_().m_6270_(Style.f_131099_.m_131148_(data.getRarity().getColor()));
	}

	/**
	 * The gear's vanilla attribute modifiers; its own values act through the gear attributes.
	 */
	public static Multimap<Attribute, AttributeModifier> getModifiers(VaultGearData data) {
		return ImmutableMultimap.of();
	}

	/**
	 * Only a different piece (or slot) replays the animation, not a change of the same piece.
	 */
	public static boolean shouldPlayGearReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
		return slotChanged || oldStack.m_41720_() != newStack.m_41720_() || !VaultGearData.readUUID(oldStack).equals(VaultGearData.readUUID(newStack));
	}
}
