/*
 * Ties the acid pursuer entity to a GreedModel named "acid_pursuer", and exposes
 * GreedModel.texture for that same name as TEXTURE.
 */
package selnenor.vault.entity.model.greed.acid;

import selnenor.vault.entity.entity.greed.acid.AcidPursuerEntity;
import selnenor.vault.entity.model.greed.GreedModel;

import net.minecraft.resources.ResourceLocation;

public class AcidPursuerModel extends GreedModel<AcidPursuerEntity> {
    public static final ResourceLocation TEXTURE = GreedModel.texture("acid_pursuer");

    public AcidPursuerModel() {
        super("acid_pursuer");
    }
}
