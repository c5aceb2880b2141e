// Stand-in for the GeckoLib API: an animatable with its own tick count.
package software.bernie.geckolib3.core;

public interface IAnimationTickable {
    int tickTimer();
}
