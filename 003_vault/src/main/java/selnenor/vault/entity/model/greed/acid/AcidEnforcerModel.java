/*
 * Binds a greed model to the acid_enforcer files. TEXTURE exposes that texture's location without
 * building a model.
 */
package selnenor.vault.entity.model.greed.acid;

import selnenor.vault.entity.entity.greed.acid.AcidEnforcerEntity;
import selnenor.vault.entity.model.greed.GreedModel;

import net.minecraft.resources.ResourceLocation;

public class AcidEnforcerModel extends GreedModel<AcidEnforcerEntity> {
    public static final ResourceLocation TEXTURE = GreedModel.texture("acid_enforcer");

    public AcidEnforcerModel() {
        super("acid_enforcer");
    }
}
