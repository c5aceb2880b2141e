package selnenor.vault.entity.entity.pet.trait;

import selnenor.vault.entity.entity.PetEntity;

import net.minecraft.nbt.CompoundTag;

import software.bernie.geckolib3.core.manager.AnimationData;

/**
 * One behaviour of a pet (sleeping, blinking, an animation). Its state is saved with the pet under
 * its {@link #getType()}.
 */
public interface IPetTrait {
    CompoundTag serializeNBT();

    void deserializeNBT(CompoundTag nbt, PetEntity pet);

    String getType();

    default void registerControllers(PetEntity pet, AnimationData data) {
    }

    default void tick(PetEntity pet) {
    }

    /** Merges another trait of the same type into this one. */
    default void addStack(IPetTrait trait) {
    }

    /** Called once when the trait is given to the pet. */
    default void apply(PetEntity pet) {
    }
}
