/*
 * Counts ticks down per pet and, when the count runs out, restarts a one-shot "blink" on the
 * "Blink" controller. Both the interval and the remaining count are saved to and restored from
 * NBT, and stacking keeps the shorter interval.
 */
package selnenor.vault.entity.entity.pet.trait;

import selnenor.vault.entity.entity.PetEntity;

import net.minecraft.nbt.CompoundTag;

import software.bernie.geckolib3.core.PlayState;
import software.bernie.geckolib3.core.builder.AnimationBuilder;
import software.bernie.geckolib3.core.builder.ILoopType;
import software.bernie.geckolib3.core.controller.AnimationController;
import software.bernie.geckolib3.core.manager.AnimationData;

/**
 * Blinks every interval ticks through a "Blink" controller whose predicate lets it play whatever
 * was set. The animation is only ever set from tick.
 */
public class BlinkPetTrait implements IPetTrait {

    public static final String TYPE = "blink";

    private int interval = 40;
    private int cooldown = interval;

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag nbt = new CompoundTag();
        nbt.m_128405_("interval", this.interval);
        nbt.m_128405_("cooldown", this.cooldown);
        return nbt;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt, PetEntity pet) {
        if (nbt.m_128441_("interval")) {
            this.interval = nbt.m_128451_("interval");
        }

        // A saved cooldown resumes where it stopped. Otherwise the countdown restarts from the
        // interval that was just loaded.
        if (nbt.m_128441_("cooldown")) {
            this.cooldown = nbt.m_128451_("cooldown");
        } else {
            this.cooldown = this.interval;
        }
    }

    @Override
    public void registerControllers(PetEntity pet, AnimationData data) {
        // A transition length of 0 makes the blink start with no blending time.
        data.addAnimationController(new AnimationController<>(pet, "Blink", 0, (event) -> PlayState.CONTINUE));
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public void tick(PetEntity pet) {
        // While m_5803_ is true the countdown pauses and keeps its remaining ticks.
        if (pet.m_5803_()) {
            return;
        }

        --this.cooldown;
        if (this.cooldown <= 0) {
            AnimationData data = pet.getFactory().getOrCreateAnimationData(pet.m_142049_());
            AnimationController<?> controller = data.getAnimationControllers().get("Blink");
            // If no "Blink" controller exists, this firing is skipped, yet the cooldown still
            // resets, so the next attempt comes a full interval later.
            if (controller != null) {
                controller.markNeedsReload();
                controller.setAnimation(new AnimationBuilder().addAnimation("blink", ILoopType.EDefaultLoopTypes.PLAY_ONCE));
            }
            this.cooldown = this.interval;
        }
    }

    @Override
    public void addStack(IPetTrait trait) {
        if (trait instanceof BlinkPetTrait) {
            BlinkPetTrait other = (BlinkPetTrait) trait;
            // For example, stacking an interval of 40 with one of 25 leaves 25.
            this.interval = Math.min(this.interval, other.interval);
        }
    }
}
