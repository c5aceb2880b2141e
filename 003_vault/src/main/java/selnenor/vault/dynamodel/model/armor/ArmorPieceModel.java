package selnenor.vault.dynamodel.model.armor;

import selnenor.vault.dynamodel.DynamicModel;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;

/**
 * An armour piece's model: the slot it is worn in and the model layer it is baked on.
 */
public class ArmorPieceModel extends DynamicModel<ArmorPieceModel> {
	private final EquipmentSlot equipmentSlot;

	public ArmorPieceModel(ResourceLocation id, String displayName, EquipmentSlot equipmentSlot) {
		super(id, displayName);
		this.equipmentSlot = equipmentSlot;
	}

	public EquipmentSlot getEquipmentSlot() {
		return this.equipmentSlot;
	}

	public ModelLayerLocation getLayerLocation() {
		return new ModelLayerLocation(this.getId(), "main");
	}
}
