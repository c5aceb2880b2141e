package selnenor.vault.entity.model.greed;

import selnenor.vault.VaultMod;
import selnenor.vault.entity.entity.greed.GreedEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib3.model.AnimatedGeoModel;

/**
 * GeckoLib model of a greed mob: geo, texture and animation files named after the mob, under
 * geo/greed/, textures/entity/greed/ and animations/greed/.
 */
public class GreedModel<T extends GreedEntity> extends AnimatedGeoModel<T> {
    private final ResourceLocation model;
    private final ResourceLocation texture;
    private final ResourceLocation animation;

    public GreedModel(String name) {
        this.model = VaultMod.id("geo/greed/" + name + ".geo.json");
        this.texture = texture(name);
        this.animation = VaultMod.id("animations/greed/" + name + ".animation.json");
    }

    public static ResourceLocation texture(String name) {
        return VaultMod.id("textures/entity/greed/" + name + ".png");
    }

    @Override
    public ResourceLocation getModelLocation(T entity) {
        return this.model;
    }

    @Override
    public ResourceLocation getTextureLocation(T entity) {
        return this.texture;
    }

    @Override
    public ResourceLocation getAnimationFileLocation(T entity) {
        return this.animation;
    }
}
