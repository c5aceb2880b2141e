/*
 * Ties the acid fiend entity to a GreedModel named "acid_fiend", and exposes GreedModel.texture
 * for that same name as TEXTURE.
 */
package selnenor.vault.entity.model.greed.acid;

import selnenor.vault.entity.entity.greed.acid.AcidFiendEntity;
import selnenor.vault.entity.model.greed.GreedModel;

import net.minecraft.resources.ResourceLocation;

public class AcidFiendModel extends GreedModel<AcidFiendEntity> {
    public static final ResourceLocation TEXTURE = GreedModel.texture("acid_fiend");

    public AcidFiendModel() {
        super("acid_fiend");
    }
}
