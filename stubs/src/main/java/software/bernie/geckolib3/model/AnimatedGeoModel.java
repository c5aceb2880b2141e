// Stand-in for the GeckoLib API: a geo model with its files; it runs the animatable's controllers.
package software.bernie.geckolib3.model;

import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.IAnimatableModel;

public abstract class AnimatedGeoModel<T extends IAnimatable> implements IAnimatableModel<T> {
    public abstract ResourceLocation getModelLocation(T object);

    public abstract ResourceLocation getTextureLocation(T object);

    public abstract ResourceLocation getAnimationFileLocation(T animatable);
}
