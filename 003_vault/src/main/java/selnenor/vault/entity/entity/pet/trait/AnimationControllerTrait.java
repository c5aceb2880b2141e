/*
 * Adds a named pet animation controller that works in one of two modes. In looping mode the
 * controller's predicate sets the stored animation on every call, and "dance" plays only while
 * pet.isDancing() is true. In periodic mode tick counts a cooldown down to zero, then fetches the
 * controller from the pet's animation data (creating it if needed) and starts the animation once,
 * while the predicate only answers CONTINUE. Both modes halt while pet.m_5803_() is true. All six
 * fields round-trip through NBT, and addStack merges copies of this trait by keeping the shorter
 * interval.
 */
package selnenor.vault.entity.entity.pet.trait;

import selnenor.vault.entity.entity.PetEntity;

import lombok.Setter;
import lombok.experimental.Accessors;

import net.minecraft.nbt.CompoundTag;

import software.bernie.geckolib3.core.PlayState;
import software.bernie.geckolib3.core.builder.AnimationBuilder;
import software.bernie.geckolib3.core.builder.ILoopType;
import software.bernie.geckolib3.core.controller.AnimationController;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;
import software.bernie.geckolib3.core.manager.AnimationData;

/**
 * With chain set, the Lombok setters return this, so calls chain, e.g. new
 * AnimationControllerTrait().setPeriodic(true).setInterval(20).
 */
@Accessors(chain = true)
public class AnimationControllerTrait implements IPetTrait {

    public static final String TYPE = "custom_animation";

    private String controllerName = "Custom";
    private String animation = "idle";
    private int transitionLength = 5;

    private @Setter int interval = 40;
    /**
     * Ticks left before the next periodic play. Field initializers run in order, so this starts at
     * interval's default of 40. setInterval leaves it unchanged.
     */
    private @Setter int cooldown = interval;
    private @Setter boolean periodic = false;

    /**
     * Builds a looping trait: periodic stays false, and interval and cooldown keep their defaults.
     */
    public static AnimationControllerTrait of(String controllerName, String animation, int transitionLength) {
        AnimationControllerTrait trait = new AnimationControllerTrait();
        trait.controllerName = controllerName;
        trait.animation = animation;
        trait.transitionLength = transitionLength;
        return trait;
    }

    /**
     * The cooldown starts at interval, so the first play comes after a full interval. For example,
     * interval 60 plays on the 60th counted tick.
     */
    public static AnimationControllerTrait periodic(String controllerName, String animation, int transitionLength, int interval) {
        AnimationControllerTrait trait = AnimationControllerTrait.of(controllerName, animation, transitionLength);
        trait.interval = interval;
        trait.cooldown = interval;
        trait.periodic = true;
        return trait;
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag nbt = new CompoundTag();
        nbt.m_128359_("Controller", this.controllerName);
        nbt.m_128359_("Animation", this.animation);
        nbt.m_128405_("Transition", this.transitionLength);
        nbt.m_128405_("Interval", this.interval);
        nbt.m_128405_("Cooldown", this.cooldown);
        nbt.m_128379_("Periodic", this.periodic);
        return nbt;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt, PetEntity pet) {
        if (nbt.m_128441_("Controller")) {
            this.controllerName = nbt.m_128461_("Controller");
        }

        if (nbt.m_128441_("Animation")) {
            this.animation = nbt.m_128461_("Animation");
        }

        if (nbt.m_128441_("Transition")) {
            this.transitionLength = nbt.m_128451_("Transition");
        }

        if (nbt.m_128441_("Interval")) {
            this.interval = nbt.m_128451_("Interval");
        }

        // A saved Cooldown resumes a countdown part way through. Without one, the count restarts
        // from interval, which the branch above has already loaded, so Interval must be read
        // first.
        if (nbt.m_128441_("Cooldown")) {
            this.cooldown = nbt.m_128451_("Cooldown");
        } else {
            this.cooldown = this.interval;
        }

        if (nbt.m_128441_("Periodic")) {
            this.periodic = nbt.m_128471_("Periodic");
        }
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public void registerControllers(PetEntity pet, AnimationData data) {
        // The controller name is also the key that tick uses to find this controller again in the
        // animation data.
        data.addAnimationController(new AnimationController<>(pet, this.controllerName, this.transitionLength, this::predicate));
    }

    /**
     * Returns STOP while m_5803_ is true. A periodic trait continues with the animation tick set
     * last; only non-periodic traits loop their animation here.
     */
    private PlayState predicate(final AnimationEvent<PetEntity> event) {
        PetEntity pet = event.getAnimatable();

        if (pet.m_5803_()) {
            return PlayState.STOP;
        }

        if (periodic) {
            return PlayState.CONTINUE;
        }

        // "dance" is handled apart from other animations: it loops while the pet is dancing and
        // stops the controller otherwise.
        if ("dance".equals(this.animation)) {
            if (pet.isDancing()) {
                event.getController().setAnimation(new AnimationBuilder().addAnimation("dance", ILoopType.EDefaultLoopTypes.LOOP));
                return PlayState.CONTINUE;
            }
            return PlayState.STOP;
        }

        event.getController().setAnimation(new AnimationBuilder().addAnimation(this.animation, ILoopType.EDefaultLoopTypes.LOOP));
        return PlayState.CONTINUE;
    }

    @Override
    public void tick(PetEntity pet) {
        if (!this.periodic) {
            return;
        }

        if (pet.m_5803_()) {
            return;
        }

        // The count drops before the check, so a cooldown of 1 fires on this tick. A loaded
        // cooldown of 0 or less fires on the first tick.
        --this.cooldown;
        if (this.cooldown <= 0) {
            AnimationData data = pet.getFactory().getOrCreateAnimationData(pet.m_142049_());
            AnimationController<?> controller = data.getAnimationControllers().get(this.controllerName);
            // If registerControllers never added a controller under this name, one is added here
            // so the one-shot animation has a target.
            if (controller == null) {
                data.addAnimationController(new AnimationController<>(pet, this.controllerName, this.transitionLength, this::predicate));
                controller = data.getAnimationControllers().get(this.controllerName);
            }
            // The reload is marked before the animation is set, so the same PLAY_ONCE animation
            // can start again on each firing.
            controller.markNeedsReload();
            controller.setAnimation(new AnimationBuilder().addAnimation(this.animation, ILoopType.EDefaultLoopTypes.PLAY_ONCE));
            this.cooldown = this.interval;
        }
    }

    @Override
    public void addStack(IPetTrait trait) {
        if (trait instanceof AnimationControllerTrait) {
            AnimationControllerTrait other = (AnimationControllerTrait) trait;
            // Stacking keeps the smaller interval, e.g. 40 and 20 give 20. The current cooldown is
            // left alone, so the faster rate begins after the countdown in progress ends.
            this.interval = Math.min(this.interval, other.interval);
        }
    }
}
