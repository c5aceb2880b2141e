package selnenor.vault.item.gear;

import selnenor.vault.config.gear.VaultEtchingConfig;
import selnenor.vault.gear.attribute.VaultGearAttribute;
import selnenor.vault.gear.attribute.VaultGearModifier;
import selnenor.vault.gear.data.VaultGearData;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.init.ModItems;
import selnenor.vault.item.BasicItem;

import java.util.Optional;
import java.util.Random;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * An etching: gear data holding its etching id, greed tier and the implicit modifiers it gives
 * the gear it is applied to.
 */
public class EtchingItem extends BasicItem {
	public EtchingItem(ResourceLocation id) {
		super(id, new Properties().m_41491_(ModItems.GEAR_GROUP).m_41487_(1));
	}

	/**
	 * Empty when the etching's greed tier is above maxGreedTier or one of its modifiers names an
	 * unknown attribute or an unreadable value.
	 */
	public static Optional<ItemStack> create(ResourceLocation id, VaultEtchingConfig.EtchingEntry entry, Random random, int maxGreedTier) {
		if (entry.getGreedTier() > maxGreedTier) return Optional.empty();
		ItemStack stack = new ItemStack(ModItems.ETCHING);
		VaultGearData data = VaultGearData.read(stack);
		data.createOrReplaceAttributeValue(ModGearAttributes.ETCHING, id);
		data.createOrReplaceAttributeValue(ModGearAttributes.GREED_TIER, entry.getGreedTier());
		for (VaultEtchingConfig.ModifierEntry m : entry.getModifiers()) {
			Optional<VaultGearModifier<?>> modifier = ModGearAttributes.getAttribute(m.getAttribute().toString()).map(a -> modifier(a, m));
			if (modifier.isEmpty() || modifier.get().getValue() == null) return Optional.empty();
			data.addModifier(VaultGearModifier.AffixType.IMPLICIT, modifier.get());
		}
		data.write(stack);
		return Optional.of(stack);
	}

	private static <T> VaultGearModifier<?> modifier(VaultGearAttribute<T> attribute, VaultEtchingConfig.ModifierEntry entry) {
		return new VaultGearModifier<>(attribute, attribute.getType().readJson(entry.getValue()));
	}
}
