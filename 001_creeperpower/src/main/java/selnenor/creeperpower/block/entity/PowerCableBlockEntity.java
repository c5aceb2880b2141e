/*
 * Holds energy for a cable block entity and, in serverTick, moves it out of this cable to energy
 * receivers next to the connected cable network. serverTick first rereads the limits from
 * CreeperPowerConfig. pushEnergy then gathers connected PowerCableBlock positions breadth first
 * and offers energy through the energy capability to each position outside that set. The inner
 * CableEnergyStorage rereads the config on every receive and extract, clamps stored energy to
 * capacity, and runs the m_6596_ callback after any real change. The stored amount is saved and
 * loaded as one int tag under "Energy".
 */
package selnenor.creeperpower.block.entity;

import selnenor.creeperpower.block.PowerCableBlock;
import selnenor.creeperpower.config.CreeperPowerConfig;
import selnenor.creeperpower.registry.ModBlockEntities;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.CapabilityEnergy;
import net.minecraftforge.energy.EnergyStorage;
import net.minecraftforge.energy.IEnergyStorage;

public class PowerCableBlockEntity extends BlockEntity {
    private final CableEnergyStorage energy = new CableEnergyStorage();
    /**
     * The same storage is exposed for every side, null included; m_7651_ invalidates this optional
     * so holders of it are told to drop it.
     */
    private final LazyOptional<IEnergyStorage> energyCapability = LazyOptional.of(() -> this.energy);

    public PowerCableBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.POWER_CABLE.get(), pos, state);
        // Every real change in the storage runs m_6596_ on this entity, including the clamp in
        // updateLimits and loading in deserializeNBT.
        this.energy.setOnChanged(this::m_6596_);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, PowerCableBlockEntity cable) {
        // Limits are refreshed before pushing, so a config change and any cut of stored energy
        // above a lowered capacity apply before this call's transfers.
        cable.energy.updateLimits();
        cable.pushEnergy();
    }

    private void pushEnergy() {
        // Returns when there is no level, when f_46443_ is set, or when nothing is stored.
        if (this.f_58857_ == null || this.f_58857_.f_46443_ || this.energy.getEnergyStored() <= 0) {
            return;
        }

        // The network is rebuilt on every call, and energy for all of its outside neighbours is
        // always drawn from this cable's own storage.
        Set<BlockPos> cables = this.collectCableNetwork();

        for (BlockPos cablePos : cables) {
            for (Direction direction : Direction.values()) {
                // Stops once this cable is empty, so targets earlier in the HashSet's iteration
                // order are served first; that order is not the distance order of the search.
                if (this.energy.getEnergyStored() <= 0) {
                    return;
                }

                BlockPos targetPos = cablePos.m_142300_(direction);
                // Positions in the network are skipped so cables never push among themselves; the
                // target is asked for its capability on side m_122424_ of the direction.
                if (!cables.contains(targetPos)) {
                    this.pushEnergyTo(targetPos, direction.m_122424_());
                }
            }
        }
    }

    private Set<BlockPos> collectCableNetwork() {
        Set<BlockPos> visited = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        visited.add(this.f_58858_);
        queue.add(this.f_58858_);

        // The 128 cap is checked only before each dequeue, so one dequeued position can still add
        // up to six more; starting from 127 the set can end at 133.
        while (!queue.isEmpty() && visited.size() < 128) {
            BlockPos pos = queue.removeFirst();
            for (Direction direction : Direction.values()) {
                BlockPos neighbor = pos.m_142300_(direction);
                // A neighbor counts only if its block is a PowerCableBlock; with no level every
                // neighbor is skipped and the set holds just this position.
                if (visited.contains(neighbor)
                        || this.f_58857_ == null
                        || !(this.f_58857_.m_8055_(neighbor).m_60734_() instanceof PowerCableBlock)) {
                    continue;
                }

                visited.add(neighbor);
                queue.addLast(neighbor);
            }
        }

        return visited;
    }

    private void pushEnergyTo(BlockPos targetPos, Direction targetSide) {
        if (this.f_58857_ == null || this.energy.getEnergyStored() <= 0) {
            return;
        }

        BlockEntity target = this.f_58857_.m_7702_(targetPos);
        if (target == null || target == this) {
            return;
        }

        IEnergyStorage receiver = target.getCapability(CapabilityEnergy.ENERGY, targetSide).orElse(null);
        if (receiver == null || !receiver.canReceive()) {
            return;
        }

        // Simulate on both sides, then commit only what the receiver really took. Example: rate
        // 100, stored 60, receiver simulates 40; extract simulates 40, receiver accepts 40, 40 is
        // extracted. The per-call extract limit applies to each target separately.
        int maxTransfer = Math.min(CreeperPowerConfig.cableTransferRate(), this.energy.getEnergyStored());
        int receivable = receiver.receiveEnergy(maxTransfer, true);
        int extractable = this.energy.extractEnergy(receivable, true);
        int received = receiver.receiveEnergy(extractable, false);
        if (received > 0) {
            this.energy.extractEnergy(received, false);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A missing or non-int "Energy" entry leaves the stored amount unchanged.
        this.energy.deserializeNBT(tag.m_128423_("Energy"));
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Energy", this.energy.serializeNBT());
    }

    @Override
    @Nonnull
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> capability, @Nullable Direction side) {
        if (capability == CapabilityEnergy.ENERGY) {
            return this.energyCapability.cast();
        }
        return super.getCapability(capability, side);
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        this.energyCapability.invalidate();
    }

    private static class CableEnergyStorage extends EnergyStorage {
        private Runnable onChanged = () -> {
        };

        private CableEnergyStorage() {
            // Limits start from the config at construction; updateLimits rereads them on every
            // later tick and transfer.
            super(CreeperPowerConfig.cableCapacity(), CreeperPowerConfig.cableTransferRate(), CreeperPowerConfig.cableTransferRate());
        }

        private void setOnChanged(Runnable onChanged) {
            // Null becomes a no-op so onChanged can always be run without a check.
            this.onChanged = onChanged == null ? () -> {
            } : onChanged;
        }

        private void updateLimits() {
            this.capacity = CreeperPowerConfig.cableCapacity();
            this.maxReceive = CreeperPowerConfig.cableTransferRate();
            this.maxExtract = CreeperPowerConfig.cableTransferRate();
            // Lowering the configured capacity discards the excess: 5000 stored with capacity cut
            // to 2000 leaves 2000 and runs onChanged.
            if (this.energy > this.capacity) {
                this.energy = this.capacity;
                this.onChanged.run();
            }
        }

        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            this.updateLimits();
            int received = super.receiveEnergy(maxReceive, simulate);
            // Simulated and zero transfers do not run onChanged; only real changes do.
            if (received > 0 && !simulate) {
                this.onChanged.run();
            }
            return received;
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            this.updateLimits();
            int extracted = super.extractEnergy(maxExtract, simulate);
            if (extracted > 0 && !simulate) {
                this.onChanged.run();
            }
            return extracted;
        }

        public Tag serializeNBT() {
            return IntTag.m_128679_(this.energy);
        }

        public void deserializeNBT(Tag nbt) {
            if (nbt instanceof IntTag intTag) {
                // Clamped to 0..capacity, so a saved value below zero or above the current
                // capacity is cut on load.
                this.energy = Math.max(0, Math.min(this.capacity, intTag.m_7047_()));
                this.onChanged.run();
            }
        }
    }
}
