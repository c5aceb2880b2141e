/*
 * Builds its three ResourceLocations once from the name and returns the same ones for every
 * entity, ignoring the entity argument. A subclass only has to pass the name to the constructor.
 */
package selnenor.vault.entity.model;

import selnenor.vault.VaultMod;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.model.AnimatedGeoModel;

/**
 * GeckoLib model whose geo, texture and animation files are named after it: geo/NAME.geo.json,
 * textures/entity/NAME.png and animations/NAME.animation.json (NAME may hold a folder).
 */
public class NamedGeoModel<T extends IAnimatable> extends AnimatedGeoModel<T> {
    private final ResourceLocation model;
    private final ResourceLocation texture;
    private final ResourceLocation animation;

    public NamedGeoModel(String name) {
        this.model = VaultMod.id("geo/" + name + ".geo.json");
        this.texture = texture(name);
        this.animation = VaultMod.id("animations/" + name + ".animation.json");
    }

    /**
     * Static so GreedModel and others can get a texture path without building a model. The
     * constructor uses it as well, so both routes always produce the same path; for example,
     * "greed/acid_enforcer" gives textures/entity/greed/acid_enforcer.png.
     */
    public static ResourceLocation texture(String name) {
        return VaultMod.id("textures/entity/" + name + ".png");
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
