package selnenor.vault.item.gear;

import selnenor.vault.gear.VaultGearType;
import selnenor.vault.gear.data.VaultGearData;
import selnenor.vault.gear.item.VaultGearItem;
import selnenor.vault.gear.renderer.VaultArmorRenderProperties;
import selnenor.vault.init.ModDynamicModels;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.init.ModItems;
import selnenor.vault.item.BasicItem;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.IItemRenderProperties;

/**
 * A vault armour piece for one slot, drawn with the armour model its gear model names.
 */
public class VaultArmorItem extends BasicItem implements VaultGearItem {
	private static final Map<EquipmentSlot, VaultArmorItem> BY_SLOT = new EnumMap<>(EquipmentSlot.class);
	private final EquipmentSlot slot;

	public VaultArmorItem(ResourceLocation id, EquipmentSlot slot) {
		super(id, new Properties().m_41491_(ModItems.GEAR_GROUP).m_41487_(1));
		this.slot = slot;
		BY_SLOT.put(slot, this);
	}

	/** The armour item worn in that slot. */
	public static VaultArmorItem forSlot(EquipmentSlot slot) {
		return BY_SLOT.get(slot);
	}

	public EquipmentSlot getSlot() {
		return this.slot;
	}

	@Override
	public VaultGearType getGearType(ItemStack stack) {
		return switch (this.slot) {
			case HEAD -> VaultGearType.HELMET;
			case CHEST -> VaultGearType.CHESTPLATE;
			case LEGS -> VaultGearType.LEGGINGS;
			default -> VaultGearType.BOOTS;
		};
	}

	/**
	 * The texture of the stack's armour piece model, {@code <namespace>:textures/<model path>.png}, or
	 * its {@code _overlay} texture for the "overlay" type; null without a piece model.
	 */
	@Override
	public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
		return VaultGearData.read(stack).getFirstValue(ModGearAttributes.GEAR_MODEL)
				.flatMap(ModDynamicModels.Armor.PIECE_REGISTRY::get)
				.map(piece -> piece.getId().m_135827_() + ":textures/" + piece.getId().m_135815_() + ("overlay".equals(type) ? "_overlay" : "") + ".png")
				.orElse(null);
	}

	public void initializeClient(Consumer<IItemRenderProperties> consumer) {
		consumer.accept(VaultArmorRenderProperties.INSTANCE);
	}
}
