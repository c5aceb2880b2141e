// Stand-in for the GeckoLib API: the controllers of one animatable, by name.
package software.bernie.geckolib3.core.manager;

import java.util.LinkedHashMap;
import java.util.Map;

import software.bernie.geckolib3.core.controller.AnimationController;

public class AnimationData {
    @SuppressWarnings("rawtypes")
    private final Map<String, AnimationController> controllers = new LinkedHashMap<>();
    /** The animation clock, in ticks (advanced by whoever draws the animatable). */
    public double tick;

    @SuppressWarnings("rawtypes")
    public AnimationController addAnimationController(AnimationController controller) {
        return controllers.put(controller.getName(), controller);
    }

    @SuppressWarnings("rawtypes")
    public Map<String, AnimationController> getAnimationControllers() {
        return controllers;
    }
}
