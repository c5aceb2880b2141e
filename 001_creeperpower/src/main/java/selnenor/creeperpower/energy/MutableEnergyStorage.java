package selnenor.creeperpower.energy;

import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.Tag;
import net.minecraftforge.energy.EnergyStorage;

/**
 * The chamber's store. Energy comes only from generateEnergy, never from outside, so receivers
 * beside the chamber cannot push energy back into it. Capacity and transfer rate can change while
 * the store is in use.
 */
public class MutableEnergyStorage extends EnergyStorage {
    private Runnable onChanged = () -> {
    };

    public MutableEnergyStorage(int capacity, int transferRate) {
        super(capacity, 0, transferRate);
    }

    public void setOnChanged(Runnable onChanged) {
        // A null callback becomes a no-op, so run() never needs a null check.
        this.onChanged = onChanged == null ? () -> {
        } : onChanged;
    }

    /**
     * Adds energy made inside the chamber. The transfer rate does not limit it; only the capacity
     * does.
     */
    public void generateEnergy(int amount) {
        int added = Math.max(0, Math.min(this.capacity - this.energy, amount));
        if (added > 0) {
            this.energy += added;
            this.onChanged.run();
        }
    }

    /**
     * Called every tick, so the callback runs only when the stored energy is actually cut down to a
     * lowered capacity.
     */
    public void setCapacity(int capacity, int transferRate) {
        this.capacity = Math.max(0, capacity);
        this.maxExtract = Math.max(0, transferRate);
        if (this.energy > this.capacity) {
            this.energy = this.capacity;
            this.onChanged.run();
        }
    }

    @Override
    public int extractEnergy(int maxExtract, boolean simulate) {
        int extracted = super.extractEnergy(maxExtract, simulate);
        if (extracted > 0 && !simulate) {
            this.onChanged.run();
        }
        return extracted;
    }

    @Override
    public Tag serializeNBT() {
        return IntTag.m_128679_(this.energy);
    }

    /**
     * A missing (null) or non-integer tag reads as 0. The value is clamped to 0..capacity.
     */
    @Override
    public void deserializeNBT(Tag nbt) {
        int stored = nbt instanceof IntTag intTag ? intTag.m_7047_() : 0;
        this.energy = Math.max(0, Math.min(this.capacity, stored));
        this.onChanged.run();
    }
}
