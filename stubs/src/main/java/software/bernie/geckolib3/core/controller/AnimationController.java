// Stand-in for the GeckoLib API: a controller: its predicate picks the animation; STOP stops it.
package software.bernie.geckolib3.core.controller;

import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.PlayState;
import software.bernie.geckolib3.core.builder.AnimationBuilder;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;

public class AnimationController<T extends IAnimatable> {
    private final T animatable;
    private final String name;
    private final IAnimationPredicate<T> predicate;
    private AnimationBuilder current;
    private boolean playing;

    public AnimationController(T animatable, String name, float transitionLength, IAnimationPredicate<T> predicate) {
        this.animatable = animatable;
        this.name = name;
        this.predicate = predicate;
    }

    public String getName() {
        return name;
    }

    public void setAnimation(AnimationBuilder builder) {
        this.current = builder;
    }

    /** The animation last set, or null. */
    public AnimationBuilder getCurrentAnimation() {
        return current;
    }

    public void markNeedsReload() {
    }

    /** Whether the last process ran on (the predicate gave CONTINUE with an animation set). */
    public boolean isPlaying() {
        return playing;
    }

    /** Runs the predicate; STOP returns at once and stops the controller. */
    public void process(AnimationEvent<T> event) {
        event.setController(this);
        if (predicate.test(event) == PlayState.STOP) {
            playing = false;
            return;
        }
        playing = current != null;
    }

    @FunctionalInterface
    public interface IAnimationPredicate<P extends IAnimatable> {
        PlayState test(AnimationEvent<P> event);
    }
}
