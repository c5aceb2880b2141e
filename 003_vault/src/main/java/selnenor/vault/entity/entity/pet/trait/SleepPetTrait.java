/*
 * Puts the pet to sleep after 100 ticks in a row without movement, and wakes it when it moves. It
 * does this by comparing the pet's position on each tick with the position stored on the tick
 * before. apply seeds that stored position, so the first tick does not see a jump. The idle count
 * and position go to NBT, and any missing coordinate falls back to the pet's current one.
 */
package selnenor.vault.entity.entity.pet.trait;

import selnenor.vault.entity.entity.PetEntity;

import net.minecraft.nbt.CompoundTag;

public class SleepPetTrait implements IPetTrait {

    public static final String TYPE = "sleep_action";

    private int idleTicks;
    private double lastX;
    private double lastY;
    private double lastZ;

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag nbt = new CompoundTag();
        nbt.m_128405_("IdleTicks", this.idleTicks);
        nbt.m_128347_("LastX", this.lastX);
        nbt.m_128347_("LastY", this.lastY);
        nbt.m_128347_("LastZ", this.lastZ);
        return nbt;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt, PetEntity pet) {
        this.idleTicks = nbt.m_128451_("IdleTicks");
        this.lastX = nbt.m_128441_("LastX") ? nbt.m_128459_("LastX") : pet.m_20185_();
        this.lastY = nbt.m_128441_("LastY") ? nbt.m_128459_("LastY") : pet.m_20186_();
        this.lastZ = nbt.m_128441_("LastZ") ? nbt.m_128459_("LastZ") : pet.m_20189_();
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public void apply(PetEntity pet) {
        this.lastX = pet.m_20185_();
        this.lastY = pet.m_20186_();
        this.lastZ = pet.m_20189_();
    }

    @Override
    public void tick(PetEntity pet) {
        // While dancing, the trait neither counts nor updates the stored position.
        if (pet.isDancing()) {
            return;
        }

        double dx = pet.m_20185_() - this.lastX;
        double dy = pet.m_20186_() - this.lastY;
        double dz = pet.m_20189_() - this.lastZ;
        // The squared-distance threshold 0.0001 means movement above 0.01 per tick. For example,
        // dx 0.005 alone gives 0.000025, which counts as still.
        boolean moving = dx * dx + dy * dy + dz * dz > 0.0001;

        // The stored position is refreshed before any early return, so each comparison covers
        // exactly one tick.
        this.lastX = pet.m_20185_();
        this.lastY = pet.m_20186_();
        this.lastZ = pet.m_20189_();

        if (moving) {
            this.idleTicks = 0;
            if (pet.m_5803_()) {
                pet.setSleeping(false);
            }
            return;
        }

        // A pet that is already asleep and still keeps its idle count unchanged.
        if (pet.m_5803_()) {
            return;
        }

        // The count is raised before the comparison, so sleep starts on the 100th still tick.
        if (++this.idleTicks >= 100) {
            pet.setSleeping(true);
        }
    }
}
