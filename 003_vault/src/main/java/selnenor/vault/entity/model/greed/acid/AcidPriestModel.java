/*
 * Ties the acid priest entity to a GreedModel named "acid_priest", and exposes GreedModel.texture
 * for that same name as TEXTURE.
 */
package selnenor.vault.entity.model.greed.acid;

import selnenor.vault.entity.entity.greed.acid.AcidPriestEntity;
import selnenor.vault.entity.model.greed.GreedModel;

import net.minecraft.resources.ResourceLocation;

public class AcidPriestModel extends GreedModel<AcidPriestEntity> {
    public static final ResourceLocation TEXTURE = GreedModel.texture("acid_priest");

    public AcidPriestModel() {
        super("acid_priest");
    }
}
