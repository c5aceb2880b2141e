package selnenor.vault.snapshot;

import selnenor.vault.gear.attribute.VaultGearAttribute;
import selnenor.vault.gear.attribute.VaultGearAttributeInstance;
import selnenor.vault.gear.attribute.type.VaultGearAttributeTypeMerger;
import selnenor.vault.gear.etching.EtchingHelper;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;

/**
 * The gear attribute values of everything an entity wears or holds.
 */
public class AttributeSnapshot {
	private final LivingEntity entity;

	public AttributeSnapshot(LivingEntity entity) {
		this.entity = entity;
	}

	public <T> List<T> getAttributeValueList(VaultGearAttribute<T> attribute) {
		return EtchingHelper.getEtchings(this.entity, attribute).stream().map(VaultGearAttributeInstance::getValue).toList();
	}

	public <T, V> V getAttributeValue(VaultGearAttribute<T> attribute, VaultGearAttributeTypeMerger<T, V> merger) {
		return merger.merge(this.getAttributeValueList(attribute));
	}
}
