/*
 * Runs a two-block creeper chamber whose lower half owns the energy buffer and all countdown
 * state. insertCreeper loads a filled capsule and starts a 200-tick countdown. serverTick
 * decrements it and calls detonate at zero, which adds a rolled amount of energy, may drop pure
 * gunpowder and may advance a damage stage. On risky chambers at stage 2, a detonation can instead
 * blow the chamber apart. Stored energy leaves only through the bottom face of the lower half and
 * the top face of the upper half: it is pushed there each tick and exposed there through
 * getCapability. clientTick runs its own copy of the countdown for smoke particles. State is saved
 * to NBT and sent to clients through the update tag and packet.
 */
package selnenor.creeperpower.block.entity;

import selnenor.creeperpower.block.BlastChamberBlock;
import selnenor.creeperpower.compat.BotaniaCompat;
import selnenor.creeperpower.config.CreeperPowerConfig;
import selnenor.creeperpower.energy.MutableEnergyStorage;
import selnenor.creeperpower.item.CreeperCapsuleItem;
import selnenor.creeperpower.registry.ModBlockEntities;
import selnenor.creeperpower.registry.ModItems;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.CapabilityEnergy;
import net.minecraftforge.energy.IEnergyStorage;

public class BlastChamberBlockEntity extends BlockEntity {
    /**
     * Full countdown length in ticks; also the denominator for every progress calculation.
     */
    public static final int PRIMING_TICKS = 200;

    private final MutableEnergyStorage energy;
    private final LazyOptional<IEnergyStorage> energyCapability;
    private boolean hasCreeper;
    private boolean poweredCreeper;
    /**
     * Counts down from PRIMING_TICKS while hasCreeper is true.
     */
    private int primingTicks;
    /**
     * Kept within 0–2 on load; it only rises in detonate, by at most one per detonation.
     */
    private int damageStage;
    /**
     * Buffered gunpowder count read from saved data; it is emptied on the next server tick or by
     * dropContents.
     */
    private int pureGunpowder;

    public BlastChamberBlockEntity(BlockPos pos, BlockState state) {
        super((BlockEntityType<?>) ModBlockEntities.BLAST_CHAMBER.get(), pos, state);
        // Capacity comes from the block the entity is created with; updateEnergyCapacity re-reads
        // it later so it follows the current block and config.
        int capacity = getEnergyCapacity(state);
        this.energy = new MutableEnergyStorage(capacity, CreeperPowerConfig.energyTransferRate());
        // Any change to the stored energy marks the entity dirty and notifies clients and
        // neighbours.
        this.energy.setOnChanged(this::setChangedAndNotify);
        this.energyCapability = LazyOptional.of(() -> this.energy);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, BlastChamberBlockEntity chamber) {
        // Housekeeping runs every tick before the countdown, so energy still flows and damage
        // visuals still sync while the chamber is empty.
        chamber.syncVisualDamageStage();
        chamber.updateEnergyCapacity();
        chamber.pushEnergyToOutputs();
        chamber.ejectBufferedPureGunpowder();

        if (!chamber.hasCreeper) {
            return;
        }

        chamber.primingTicks--;
        // Warning sounds play when 100 and 40 ticks remain, that is after 100 and 160 ticks of the
        // 200.
        if (chamber.primingTicks == 100 || chamber.primingTicks == 40) {
            level.m_5594_(null, pos, SoundEvents.f_11837_, SoundSource.BLOCKS, 0.6F, 0.8F);
        }

        if (chamber.primingTicks <= 0) {
            chamber.detonate();
        } else {
            // Saves the decremented counter; at zero detonate persists its own changes instead.
            chamber.m_6596_();
        }
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, BlastChamberBlockEntity chamber) {
        if (!chamber.hasCreeper) {
            return;
        }

        // The client runs its own decrement, which stops at 0.
        if (chamber.primingTicks > 0) {
            chamber.primingTicks--;
        }

        int elapsed = PRIMING_TICKS - chamber.primingTicks;
        // Particle chance grows with elapsed time and starts after 20 ticks: at elapsed 100 it is
        // 100/200 × 0.35 = 0.175 per tick, rising to 0.35 at the end.
        if (elapsed > 20 && level.f_46441_.nextFloat() < (elapsed / (float) PRIMING_TICKS) * 0.35F) {
            level.m_7106_(
                    ParticleTypes.f_123762_,
                    pos.m_123341_() + 0.5D + (level.f_46441_.nextDouble() - 0.5D) * 0.35D,
                    pos.m_123342_() + 0.85D + level.f_46441_.nextDouble() * 0.75D,
                    pos.m_123343_() + 0.5D + (level.f_46441_.nextDouble() - 0.5D) * 0.35D,
                    0.0D,
                    0.025D,
                    0.0D
            );
        }
    }

    public boolean insertCreeper(ItemStack capsule) {
        // Rejects a capsule while a creeper is already priming or when the capsule is not filled;
        // a false return means nothing changed.
        if (hasCreeper || !CreeperCapsuleItem.isFilled(capsule)) {
            return false;
        }

        // Refreshes capacity before priming so the energy this cycle produces fits the current
        // limit.
        updateEnergyCapacity();
        hasCreeper = true;
        poweredCreeper = CreeperCapsuleItem.capturedCreeperPowered(capsule);
        primingTicks = PRIMING_TICKS;
        setChangedAndNotify();
        return true;
    }

    private void detonate() {
        if (f_58857_ == null) {
            return;
        }

        // The creeper is cleared first, so neither outcome below can trigger a second detonation.
        hasCreeper = false;
        primingTicks = 0;
        // The final explosion is rolled only on a risky chamber already at damage stage 2; when it
        // fires, no energy or normal gunpowder is produced.
        if (isRisky() && damageStage >= 2 && f_58857_.f_46441_.nextDouble() < getFinalExplosionChance(m_58900_())) {
            explodeChamber();
            return;
        }

        updateEnergyCapacity();
        energy.generateEnergy(rollFePerCreeper(m_58900_()));
        int pureGunpowderCount = rollPureGunpowderCount(m_58900_());
        if (pureGunpowderCount > 0) {
            dropPureGunpowder(pureGunpowderCount);
        }

        if (f_58857_ instanceof ServerLevel serverLevel) {
            if (isExperimental()) {
                BotaniaCompat.tryFeedExperimentalEntropinnyum(serverLevel, f_58858_);
            }
            serverLevel.m_8767_(
                    ParticleTypes.f_123813_,
                    f_58858_.m_123341_() + 0.5D,
                    f_58858_.m_123342_() + 1.0D,
                    f_58858_.m_123343_() + 0.5D,
                    2,
                    0.2D,
                    0.35D,
                    0.2D,
                    0.0D
            );
            serverLevel.m_8767_(
                    ParticleTypes.f_123755_,
                    f_58858_.m_123341_() + 0.5D,
                    f_58858_.m_123342_() + 1.0D,
                    f_58858_.m_123343_() + 0.5D,
                    12,
                    0.3D,
                    0.45D,
                    0.3D,
                    0.02D
            );
        }
        // Deterioration is rolled after a successful detonation and only below stage 2. A risky
        // chamber therefore climbs 0→1→2 over separate detonations, and only then faces the
        // explosion roll.
        if (isRisky() && damageStage < 2 && f_58857_.f_46441_.nextDouble() < getDeteriorationChance(m_58900_())) {
            damageStage++;
            syncVisualDamageStage();
        }

        // A powered creeper gives a lower-pitched blast sound.
        f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11913_, SoundSource.BLOCKS, 0.8F, poweredCreeper ? 0.65F : 0.9F);
        setChangedAndNotify();
    }

    private void explodeChamber() {
        if (f_58857_ == null) {
            return;
        }

        BlockPos upper = f_58858_.m_7494_();
        // Gunpowder is dropped before the blocks are removed; its drop direction comes from this
        // entity's stored state.
        int pureGunpowderCount = rollExplosionPureGunpowderCount(m_58900_());
        if (pureGunpowderCount > 0) {
            dropPureGunpowder(pureGunpowderCount);
        }

        f_58857_.m_7731_(f_58858_, Blocks.f_50016_.m_49966_(), 35);
        // The block above is cleared only if it is still part of a chamber, so an unrelated block
        // there is left alone.
        if (f_58857_.m_8055_(upper).m_60734_() instanceof BlastChamberBlock) {
            f_58857_.m_7731_(upper, Blocks.f_50016_.m_49966_(), 35);
        }

        f_58857_.m_46511_(
                null,
                f_58858_.m_123341_() + 0.5D,
                f_58858_.m_123342_() + 0.5D,
                f_58858_.m_123343_() + 0.5D,
                poweredCreeper ? 6.0F : 3.0F,
                Explosion.BlockInteraction.BREAK
        );
    }

    private boolean isRisky() {
        BlockState state = m_58900_();
        return state.m_60734_() instanceof BlastChamberBlock chamber && chamber.isRisky();
    }

    private boolean isExperimental() {
        BlockState state = m_58900_();
        return state.m_60734_() instanceof BlastChamberBlock chamber && chamber.isExperimental();
    }

    private int rollFePerCreeper(BlockState state) {
        if (state.m_60734_() instanceof BlastChamberBlock chamber) {
            return chamber.rollFePerCreeper(f_58857_.f_46441_);
        }
        // This and the fallbacks below apply only when the state is not a BlastChamberBlock:
        // 50,000 per creeper, 200,000 capacity, a 0.25 deterioration chance, a 0.10 explosion
        // chance, and a 10% chance of one gunpowder.
        return 50_000;
    }

    private static int getEnergyCapacity(BlockState state) {
        if (state.m_60734_() instanceof BlastChamberBlock chamber) {
            return chamber.getEnergyCapacity();
        }
        return 200_000;
    }

    private double getDeteriorationChance(BlockState state) {
        if (state.m_60734_() instanceof BlastChamberBlock chamber) {
            return chamber.getDeteriorationChance(damageStage);
        }
        return 0.25D;
    }

    private static double getFinalExplosionChance(BlockState state) {
        if (state.m_60734_() instanceof BlastChamberBlock chamber) {
            return chamber.getFinalExplosionChance();
        }
        return 0.10D;
    }

    private int rollPureGunpowderCount(BlockState state) {
        if (state.m_60734_() instanceof BlastChamberBlock chamber) {
            return chamber.rollPureGunpowderCount(f_58857_.f_46441_);
        }
        return f_58857_.f_46441_.nextDouble() < 0.10D ? 1 : 0;
    }

    private int rollExplosionPureGunpowderCount(BlockState state) {
        if (state.m_60734_() instanceof BlastChamberBlock chamber) {
            return chamber.rollExplosionPureGunpowderCount(f_58857_.f_46441_);
        }
        return 0;
    }

    private void updateEnergyCapacity() {
        energy.setCapacity(getEnergyCapacity(m_58900_()), CreeperPowerConfig.energyTransferRate());
    }

    private void pushEnergyToOutputs() {
        if (f_58857_ == null || f_58857_.f_46443_ || energy.getEnergyStored() <= 0) {
            return;
        }

        // Only the lower half pushes; the upper half has no storage of its own to send.
        if (isUpperHalf()) {
            return;
        }

        // The block below gets first share through its top face. The block two above, directly
        // over the upper half, receives only what is left, through its bottom face.
        pushEnergyTo(f_58858_.m_7495_(), Direction.UP);
        if (energy.getEnergyStored() > 0) {
            pushEnergyTo(f_58858_.m_6630_(2), Direction.DOWN);
        }
    }

    private void pushEnergyTo(BlockPos targetPos, Direction targetSide) {
        if (f_58857_ == null || energy.getEnergyStored() <= 0) {
            return;
        }

        BlockEntity target = f_58857_.m_7702_(targetPos);
        if (target == null) {
            return;
        }

        IEnergyStorage receiver = target.getCapability(CapabilityEnergy.ENERGY, targetSide).orElse(null);
        if (receiver == null || !receiver.canReceive()) {
            return;
        }

        // Pays out in four steps so that no energy is lost: simulate receive, simulate extract,
        // then really receive, then really extract exactly the amount received. Example: rate
        // 1000, stored 300, receiver takes 200 gives a maximum of 300, a receivable of 200, an
        // extractable of 200, and a real transfer of 200.
        int maxTransfer = Math.min(CreeperPowerConfig.energyTransferRate(), energy.getEnergyStored());
        int receivable = receiver.receiveEnergy(maxTransfer, true);
        int extractable = energy.extractEnergy(receivable, true);
        int received = receiver.receiveEnergy(extractable, false);
        if (received > 0) {
            energy.extractEnergy(received, false);
        }
    }

    public void dropContents() {
        if (f_58857_ == null) {
            return;
        }
        // Drops the buffered gunpowder and zeroes the count so it cannot be dropped twice.
        if (pureGunpowder > 0) {
            dropPureGunpowder(pureGunpowder);
            pureGunpowder = 0;
        }
    }

    private void ejectBufferedPureGunpowder() {
        if (pureGunpowder <= 0) {
            return;
        }
        dropPureGunpowder(pureGunpowder);
        pureGunpowder = 0;
        setChangedAndNotify();
    }

    private void dropPureGunpowder(int count) {
        // Item entities are spawned only on the server; a count of zero or less does nothing.
        if (f_58857_ == null || f_58857_.f_46443_ || count <= 0) {
            return;
        }

        // Items come out of the FACING side when the state has that property, and otherwise from
        // the north.
        Direction outputSide = m_58900_().m_61138_(BlastChamberBlock.FACING)
                ? m_58900_().m_61143_(BlastChamberBlock.FACING)
                : Direction.NORTH;
        // Spawns 0.65 blocks from the centre along the output axis, at 0.35 height, with a small
        // outward and upward push.
        ItemEntity item = new ItemEntity(
                f_58857_,
                f_58858_.m_123341_() + 0.5D + outputSide.m_122429_() * 0.65D,
                f_58858_.m_123342_() + 0.35D,
                f_58858_.m_123343_() + 0.5D + outputSide.m_122431_() * 0.65D,
                new ItemStack(ModItems.PURE_GUNPOWDER.get(), count)
        );
        item.m_20334_(outputSide.m_122429_() * 0.06D, 0.08D, outputSide.m_122431_() * 0.06D);
        item.m_32060_();
        f_58857_.m_7967_(item);
    }

    public int getEnergyStored() {
        // Capacity is refreshed before the read, so callers see values for the current block and
        // config.
        updateEnergyCapacity();
        return energy.getEnergyStored();
    }

    public int getEnergyCapacity() {
        updateEnergyCapacity();
        return energy.getMaxEnergyStored();
    }

    public int getProgressPercent() {
        if (!hasCreeper) {
            return 0;
        }
        // Integer percent of elapsed priming: at 150 ticks left, (200 − 150) × 100 / 200 = 25.
        return (PRIMING_TICKS - primingTicks) * 100 / PRIMING_TICKS;
    }

    public float getPrimingProgress(float partialTicks) {
        if (!hasCreeper) {
            return 0.0F;
        }
        // partialTicks smooths the value between ticks; the result is held within 0–1.
        return Math.min(1.0F, Math.max(0.0F, (PRIMING_TICKS - primingTicks + partialTicks) / (float) PRIMING_TICKS));
    }

    public boolean hasLoadedCreeper() {
        return hasCreeper;
    }

    public boolean isPoweredCreeper() {
        return poweredCreeper;
    }

    public int getQualityStatus() {
        // 3 means a non-risky chamber that never degrades; risky chambers report their damage
        // stage from 0 to 2.
        if (!isRisky()) {
            return 3;
        }
        return Math.max(0, Math.min(2, damageStage));
    }

    public int getComparatorSignal() {
        updateEnergyCapacity();
        int stored = energy.getEnergyStored();
        if (stored <= 0) {
            return 0;
        }
        // Scales to 0–15 but gives at least 1 while any energy is stored: 10,000 of 200,000
        // computes to 0 and is raised to 1.
        return Math.max(1, stored * 15 / energy.getMaxEnergyStored());
    }

    public void copyPortableStateFrom(BlastChamberBlockEntity chamber) {
        // Copies only the energy and damage stage, through an NBT round trip; a priming creeper
        // and buffered gunpowder are not carried over.
        this.energy.deserializeNBT(chamber.energy.serializeNBT());
        this.damageStage = chamber.damageStage;
        m_6596_();
    }

    private void syncVisualDamageStage() {
        // Only the lower half, on the server, writes the DAMAGE property to both halves, so the
        // two halves cannot disagree.
        if (f_58857_ == null || f_58857_.f_46443_ || isUpperHalf()) {
            return;
        }

        int visualDamageStage = Math.max(0, Math.min(2, damageStage));
        syncHalfVisualDamage(f_58858_, visualDamageStage);
        syncHalfVisualDamage(f_58858_.m_7494_(), visualDamageStage);
    }

    private void syncHalfVisualDamage(BlockPos pos, int visualDamageStage) {
        BlockState state = f_58857_.m_8055_(pos);
        if (state.m_61138_(BlastChamberBlock.DAMAGE)
                && state.m_61143_(BlastChamberBlock.DAMAGE) != visualDamageStage) {
            f_58857_.m_7731_(pos, state.m_61124_(BlastChamberBlock.DAMAGE, visualDamageStage), 3);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        energy.deserializeNBT(tag.m_128423_("Energy"));
        hasCreeper = tag.m_128471_("HasCreeper");
        poweredCreeper = tag.m_128471_("PoweredCreeper");
        primingTicks = tag.m_128451_("PrimingTicks");
        // Out-of-range saved stages are clamped to 0–2.
        damageStage = Math.max(0, Math.min(2, tag.m_128451_("DamageStage")));
        pureGunpowder = tag.m_128451_("PureGunpowder");
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Energy", energy.serializeNBT());
        tag.m_128379_("HasCreeper", hasCreeper);
        tag.m_128379_("PoweredCreeper", poweredCreeper);
        tag.m_128405_("PrimingTicks", primingTicks);
        tag.m_128405_("DamageStage", damageStage);
        tag.m_128405_("PureGunpowder", pureGunpowder);
    }

    @Override
    public CompoundTag m_5995_() {
        // The client sync data comes from m_187482_, so the countdown and creeper flags reach the
        // client renderer and clientTick.
        return m_187482_();
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_183216_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    private void setChangedAndNotify() {
        m_6596_();
        if (f_58857_ == null) {
            return;
        }

        BlockState state = m_58900_();
        // Sends a block update with an unchanged state to push the new data to clients. Neighbours
        // of both halves are then notified so output readers on either block see the change.
        f_58857_.m_7260_(f_58858_, state, state, 3);
        f_58857_.m_46717_(f_58858_, state.m_60734_());
        if (state.m_61143_(BlastChamberBlock.HALF) == DoubleBlockHalf.LOWER) {
            f_58857_.m_46717_(f_58858_.m_7494_(), state.m_60734_());
        }
    }

    @Nonnull
    @Override
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> capability, @Nullable Direction side) {
        // The upper half's top face hands out the lower half's capability, so both output faces
        // share one storage.
        if (capability == CapabilityEnergy.ENERGY && side == Direction.UP && isUpperHalf()) {
            if (f_58857_ == null) {
                return LazyOptional.empty();
            }
            BlockEntity blockEntity = f_58857_.m_7702_(f_58858_.m_7495_());
            if (blockEntity instanceof BlastChamberBlockEntity chamber) {
                return chamber.energyCapability.cast();
            }
        }
        // Only the bottom face of the lower half exposes its own storage; every other face and
        // capability falls through to super.
        if (capability == CapabilityEnergy.ENERGY && side == Direction.DOWN && !isUpperHalf()) {
            return energyCapability.cast();
        }
        return super.getCapability(capability, side);
    }

    private boolean isUpperHalf() {
        BlockState state = m_58900_();
        return state.m_61138_(BlastChamberBlock.HALF) && state.m_61143_(BlastChamberBlock.HALF) == DoubleBlockHalf.UPPER;
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        // Invalidates the shared capability so cached holders, including ones obtained through the
        // upper half, stop using this storage after removal.
        energyCapability.invalidate();
    }
}
