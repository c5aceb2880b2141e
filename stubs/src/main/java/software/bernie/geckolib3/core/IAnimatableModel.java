// Stand-in for the GeckoLib API: a model that runs an animatable's controllers.
package software.bernie.geckolib3.core;

import software.bernie.geckolib3.core.controller.AnimationController;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;

public interface IAnimatableModel<E> {
    /** Runs every controller of the animatable's data for that id (its predicate; STOP stops it). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    default void setLivingAnimations(E entity, Integer uniqueID, AnimationEvent event) {
        IAnimatable animatable = (IAnimatable) entity;
        for (AnimationController c : animatable.getFactory().getOrCreateAnimationData(uniqueID).getAnimationControllers().values()) {
            c.process(event);
        }
    }
}
