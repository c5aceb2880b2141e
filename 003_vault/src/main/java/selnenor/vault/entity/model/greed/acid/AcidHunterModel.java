/*
 * Ties the acid hunter entity to a GreedModel named "acid_hunter", and exposes GreedModel.texture
 * for that same name as TEXTURE.
 */
package selnenor.vault.entity.model.greed.acid;

import selnenor.vault.entity.entity.greed.acid.AcidHunterEntity;
import selnenor.vault.entity.model.greed.GreedModel;

import net.minecraft.resources.ResourceLocation;

public class AcidHunterModel extends GreedModel<AcidHunterEntity> {
    public static final ResourceLocation TEXTURE = GreedModel.texture("acid_hunter");

    public AcidHunterModel() {
        super("acid_hunter");
    }
}
