package selnenor.vault.dynamodel.model.armor;

import javax.annotation.Nullable;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

/**
 * The layers armour pieces are drawn with: leggings sit on the inner (thinner) layer, the other
 * pieces on the outer one.
 */
public class ArmorLayers {
	public static LayerDefinition createLayer(EquipmentSlot slot) {
		float grow = slot == EquipmentSlot.LEGS ? 0.5F : 1.0F;
		return LayerDefinition.m_171565_(HumanoidModel.m_170681_(new CubeDeformation(grow), 0.0F), 64, 32);
	}

	/** A piece's layer, scaled and posed like the model of the one who wears it. */
	public abstract static class BaseLayer extends HumanoidModel<LivingEntity> {
		protected final ArmorPieceModel definition;
		@Nullable
		private HumanoidModel<?> scaleModel;

		protected BaseLayer(ArmorPieceModel definition, ModelPart root) {
			super(root);
			this.definition = definition;
		}

		public ArmorPieceModel getDefinition() {
			return this.definition;
		}

		public void setScaleModel(HumanoidModel<?> scaleModel) {
			this.scaleModel = scaleModel;
		}

		@Nullable
		public HumanoidModel<?> getScaleModel() {
			return this.scaleModel;
		}
	}

	/** The layer of one piece model. */
	public static class MainLayer extends BaseLayer {
		public MainLayer(ArmorPieceModel definition, ModelPart root) {
			super(definition, root);
		}
	}

	@FunctionalInterface
	public interface VaultArmorLayerSupplier<T extends BaseLayer> {
		T supply(ArmorPieceModel definition, ModelPart root);
	}
}
