/*
 * Resolves all three files on every call from the pet's current variant, so a pet whose variant
 * changes switches files at the next lookup. Each getter differs only in the record accessor it
 * passes to the shared helper.
 */
package selnenor.vault.entity.model;

import selnenor.vault.VaultMod;
import selnenor.vault.entity.entity.PetEntity;
import selnenor.vault.entity.entity.pet.PetHelper;

import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib3.model.AnimatedGeoModel;

/**
 * GeckoLib model of a pet: the files of its variant's render data (a husky for an unknown type).
 */
public class PetModel extends AnimatedGeoModel<PetEntity> {
    /**
     * Used whenever getVariant is empty. All three husky files are substituted together, so geo,
     * texture and animation never come from different variants.
     */
    private static final PetHelper.PetRenderData FALLBACK = new PetHelper.PetRenderData(
            VaultMod.id("geo/husky.geo.json"), VaultMod.id("textures/entity/husky.png"), VaultMod.id("animations/husky.animation.json"));

    private static ResourceLocation of(PetEntity pet, Function<PetHelper.PetRenderData, ResourceLocation> part) {
        // Passing an accessor such as PetRenderData::texture lets a single lookup path serve all
        // three getters.
        return part.apply(pet.getVariant().map(PetHelper.PetVariant::renderData).orElse(FALLBACK));
    }

    @Override
    public ResourceLocation getModelLocation(PetEntity pet) {
        return of(pet, PetHelper.PetRenderData::geo);
    }

    @Override
    public ResourceLocation getTextureLocation(PetEntity pet) {
        return of(pet, PetHelper.PetRenderData::texture);
    }

    @Override
    public ResourceLocation getAnimationFileLocation(PetEntity pet) {
        return of(pet, PetHelper.PetRenderData::animation);
    }
}
