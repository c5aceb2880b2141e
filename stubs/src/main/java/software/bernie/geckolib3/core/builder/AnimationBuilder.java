// Stand-in for the GeckoLib API: a queue of named animations.
package software.bernie.geckolib3.core.builder;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder {
    private final List<String> names = new ArrayList<>();

    public AnimationBuilder addAnimation(String name, ILoopType loop) {
        names.add(name);
        return this;
    }

    /** The animation names, in order. */
    public List<String> getRawAnimationList() {
        return names;
    }
}
