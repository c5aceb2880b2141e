/*
 * Runs a thrown creeper capsule: an empty capsule catches a creeper it passes near or hits, and a
 * filled one is fed into a blast chamber it strikes. On the side where f_46443_ is false, each
 * update either counts captureTicks down during a capture or scans the flight path for a
 * capturable creeper before and after the superclass update. startCapture stores the creeper's
 * data, parks the capsule at the creeper and sets both the capturing field and the synced
 * DATA_CAPTURING flag; finishCapture then yields a filled capsule by chance or spawns the creeper
 * again. Other hits drop the carried stack and end the projectile. Capture state, creeper data and
 * target UUID persist through m_7380_ and m_7378_.
 */
package selnenor.creeperpower.entity;

import selnenor.creeperpower.block.BlastChamberBlock;
import selnenor.creeperpower.block.entity.BlastChamberBlockEntity;
import selnenor.creeperpower.config.CreeperPowerConfig;
import selnenor.creeperpower.item.CreeperCapsuleItem;
import selnenor.creeperpower.registry.ModEntities;
import selnenor.creeperpower.registry.ModItems;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class CreeperCapsuleProjectile extends ThrowableItemProjectile {
    /**
     * Grows both the swept scan box and each creeper's hitbox by 0.75 on every side, so a capsule
     * passing within that margin still counts as a hit.
     */
    private static final double CAPTURE_SCAN_INFLATE = 0.75D;
    /**
     * Synced copy of the capture state; the capturing field is set only where startCapture or
     * m_7378_ run, so the other side learns of a capture only through this flag.
     */
    private static final EntityDataAccessor<Boolean> DATA_CAPTURING =
            SynchedEntityData.m_135353_(CreeperCapsuleProjectile.class, EntityDataSerializers.f_135035_);

    private static final String TAG_CAPTURING = "Capturing";
    private static final String TAG_CAPTURE_TICKS = "CaptureTicks";
    private static final String TAG_CREEPER_DATA = "CreeperData";
    private static final String TAG_TARGET_UUID = "TargetUuid";

    /**
     * True from startCapture until the entity ends; while set, the hit handlers and the path scan
     * do nothing.
     */
    private boolean capturing;
    /**
     * Remaining updates before finishCapture, loaded from the config when a capture starts and
     * reduced by one per update on the f_46443_-false side.
     */
    private int captureTicks;
    /**
     * Creeper data saved at capture time, used both to fill the capsule and to rebuild the creeper
     * if the capture fails.
     */
    private CompoundTag creeperData = new CompoundTag();

    @Nullable
    private UUID targetUuid;

    public CreeperCapsuleProjectile(EntityType<? extends CreeperCapsuleProjectile> type,
                                    Level level) {
        super(type, level);
    }

    public CreeperCapsuleProjectile(Level level, LivingEntity owner, ItemStack stack) {
        super(ModEntities.CREEPER_CAPSULE.get(), owner, level);
        m_37446_(singleCapsule(stack));
    }

    public CreeperCapsuleProjectile(Level level, double x, double y, double z, ItemStack stack) {
        super(ModEntities.CREEPER_CAPSULE.get(), x, y, z, level);
        m_37446_(singleCapsule(stack));
    }

    /**
     * Both throwing constructors pass the stack through here so the projectile carries a stack
     * with m_41764_(1) applied.
     */
    private static ItemStack singleCapsule(ItemStack stack) {
        ItemStack copy = stack.m_41777_();
        copy.m_41764_(1);
        return copy;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(DATA_CAPTURING, false);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.BASIC_CREEPER_CAPSULE.get();
    }

    @Override
    public void m_8119_() {
        // The field covers the side that started the capture, the synced flag covers the other
        // side.
        if (capturing || f_19804_.m_135370_(DATA_CAPTURING)) {
            // Hover in place while the capture timer runs
            m_20334_(0.0D, 0.0D, 0.0D);
            if (f_19853_.f_46443_) {
                // Particles land within 0.125 of the capsule horizontally and up to 0.25 above it;
                // that side returns before the countdown, so only the other side can finish a
                // capture.
                f_19853_.m_7106_(ParticleTypes.f_123759_, m_20185_() + (f_19796_.nextDouble() - 0.5D) * 0.25D,
                        m_20186_() + f_19796_.nextDouble() * 0.25D,
                        m_20189_() + (f_19796_.nextDouble() - 0.5D) * 0.25D, 0.0D, 0.01D, 0.0D);
                return;
            }

            captureTicks--;
            if (captureTicks <= 0) {
                finishCapture();
            }
            return;
        }

        // Scanning before the superclass update catches a creeper the capsule is already about to
        // pass; a successful start skips the move entirely.
        if (tryCaptureAlongPath()) {
            return;
        }

        super.m_8119_();
        if (!m_146910_()) {
            // A second scan after the move covers the new position, skipped once m_146910_ reports
            // true.
            tryCaptureAlongPath();
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        if (f_19853_.f_46443_ || capturing) {
            return;
        }

        // A filled capsule never captures; striking any entity just drops it.
        if (CreeperCapsuleItem.isFilled(m_7846_())) {
            dropCapsule();
            m_146870_();
            return;
        }

        // Capture needs a Creeper that passes canCapture and a carried item that is a
        // CreeperCapsuleItem; anything else drops the stack and ends the projectile.
        if (result.m_82443_() instanceof Creeper creeper && canCapture(creeper)
                && m_7846_().m_41720_() instanceof CreeperCapsuleItem) {
            startCapture(creeper);
        } else {
            dropCapsule();
            m_146870_();
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        // Entity hits are passed on to m_5790_.
        if (result.m_6662_() == HitResult.Type.ENTITY) {
            m_5790_((EntityHitResult) result);
            return;
        }
        if (f_19853_.f_46443_ || capturing) {
            return;
        }

        // Only a filled capsule striking a block tries a chamber; if insertion fails it falls
        // through to the drop below like any other hit.
        if (result instanceof BlockHitResult blockHit && CreeperCapsuleItem.isFilled(m_7846_())
                && tryInsertIntoChamber(blockHit)) {
            m_146870_();
            return;
        }

        dropCapsule();
        m_146870_();
    }

    /**
     * Tries the struck block first, then its neighbour on the hit side, so a chamber next to the
     * surface hit also accepts the capsule.
     */
    private boolean tryInsertIntoChamber(BlockHitResult hit) {
        BlockPos hitPos = hit.m_82425_();
        if (tryInsertIntoChamberAt(hitPos, hit.m_82434_())) {
            return true;
        }

        BlockPos adjacentPos = hitPos.m_142300_(hit.m_82434_());
        return tryInsertIntoChamberAt(adjacentPos, hit.m_82434_());
    }

    private boolean tryInsertIntoChamberAt(BlockPos pos, Direction hitSide) {
        BlockState state = f_19853_.m_8055_(pos);
        if (!(state.m_60734_() instanceof BlastChamberBlock)) {
            return false;
        }

        // The block entity is looked up at the position getLowerPos returns, so a hit on either
        // part of the chamber reaches the same storage.
        BlockEntity blockEntity =
                f_19853_.m_7702_(BlastChamberBlock.getLowerPos(pos, state));
        if (!(blockEntity instanceof BlastChamberBlockEntity chamber)) {
            return false;
        }

        ItemStack stack = m_7846_();
        if (!chamber.insertCreeper(stack)) {
            return false;
        }

        // The chamber keeps the creeper, and an emptied copy of the capsule is handed back beside
        // the chamber.
        dropEmptyCapsule(CreeperCapsuleItem.emptyCopy(stack), blockEntity.m_58899_(), state,
                hitSide);
        f_19853_.m_5594_(null, blockEntity.m_58899_(), SoundEvents.f_12011_,
                SoundSource.BLOCKS, 0.7F, 1.15F);
        return true;
    }

    private void dropEmptyCapsule(ItemStack emptyCapsule, BlockPos lowerPos, BlockState state,
                                  Direction hitSide) {
        // Ejects toward the chamber's FACING value when the state has one, otherwise toward the
        // side that was hit.
        Direction outputSide = state.m_61138_(BlastChamberBlock.FACING)
                ? state.m_61143_(BlastChamberBlock.FACING)
                : hitSide;
        // For lowerPos (10, 64, -3) and a side whose m_122429_ is 1 and m_122431_ is 0, the item
        // spawns at (11.15, 64.35, -2.5) and moves by (0.06, 0.08, 0).
        ItemEntity itemEntity = new ItemEntity(f_19853_,
                lowerPos.m_123341_() + 0.5D + outputSide.m_122429_() * 0.65D,
                lowerPos.m_123342_() + 0.35D,
                lowerPos.m_123343_() + 0.5D + outputSide.m_122431_() * 0.65D,
                emptyCapsule);
        itemEntity.m_20334_(outputSide.m_122429_() * 0.06D, 0.08D,
                outputSide.m_122431_() * 0.06D);
        itemEntity.m_32060_();
        f_19853_.m_7967_(itemEntity);
    }

    private boolean canCapture(Creeper creeper) {
        // An empty capsule accepts only creepers for which m_32311_ is true or m_32310_ is
        // nonzero.
        return !CreeperCapsuleItem.isFilled(m_7846_()) && (creeper.m_32311_() || creeper.m_32310_() != 0);
    }

    private boolean tryCaptureAlongPath() {
        // Never scans while capturing, on the f_46443_-true side, or when the carried item is not
        // a CreeperCapsuleItem.
        if (f_19853_.f_46443_ || capturing
                || !(m_7846_().m_41720_() instanceof CreeperCapsuleItem)) {
            return false;
        }

        Vec3 start = m_20182_();
        Vec3 motion = m_20184_();
        Vec3 end = start.m_82549_(motion);
        // The box covers the capsule's current box stretched along this update's motion, so every
        // creeper it could reach this update is considered.
        AABB scanBox =
                m_142469_().m_82369_(motion).m_82400_(CAPTURE_SCAN_INFLATE);
        List<Creeper> creepers = f_19853_.m_6443_(Creeper.class, scanBox,
                creeper -> creeper.m_6084_() && canCapture(creeper));
        Creeper closest = null;
        double closestDistance = Double.MAX_VALUE;

        for (Creeper creeper : creepers) {
            AABB hitbox = creeper.m_142469_().m_82400_(CAPTURE_SCAN_INFLATE);
            Optional<Vec3> intercept = hitbox.m_82371_(start, end);
            // A creeper counts if the segment from start to end enters its inflated hitbox or if
            // start is already inside it.
            if (intercept.isEmpty() && !hitbox.m_82390_(start)) {
                continue;
            }

            // Distances are m_82557_ values from start; a creeper already surrounding start gets 0
            // and so wins over any other.
            double distance = intercept.map(hit -> hit.m_82557_(start)).orElse(0.0D);
            if (distance < closestDistance) {
                closest = creeper;
                closestDistance = distance;
            }
        }

        if (closest == null) {
            return false;
        }

        // A block between the capsule and the creeper blocks the capture
        HitResult blockHit = f_19853_.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this));
        // A block at the same distance as the creeper or nearer cancels the capture, so ties go to
        // the block.
        if (blockHit.m_6662_() == HitResult.Type.BLOCK
                && blockHit.m_82450_().m_82557_(start) <= closestDistance) {
            return false;
        }

        startCapture(closest);
        return true;
    }

    private void startCapture(Creeper creeper) {
        capturing = true;
        f_19804_.m_135381_(DATA_CAPTURING, true);
        // The countdown is read once here; config changes during a capture do not affect it.
        captureTicks = CreeperPowerConfig.capsuleCaptureTicks();
        creeperData = CreeperCapsuleItem.saveCreeper(creeper);

        LivingEntity target = creeper.m_5448_();
        targetUuid = target != null ? target.m_142081_() : null;

        m_20242_(true);
        // Parks the capsule at the creeper's position raised by 0.35 with no motion, then calls
        // m_146870_ on the creeper after its data and target were saved.
        m_6034_(creeper.m_20185_(), creeper.m_20186_() + 0.35D, creeper.m_20189_());
        m_20334_(0.0D, 0.0D, 0.0D);
        creeper.m_146870_();

        f_19853_.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12011_, SoundSource.NEUTRAL,
                0.8F, 1.35F);
    }

    private void finishCapture() {
        ItemStack stack = m_7846_();
        // The roll succeeds when nextDouble falls below the item's chance, so a chance of 0.75
        // fills the capsule about three times in four.
        if (stack.m_41720_() instanceof CreeperCapsuleItem capsuleItem
                && f_19796_.nextDouble() < capsuleItem.getCaptureChance()) {
            // The filled copy takes the saved data, its "powered" flag and any custom name, and is
            // spawned at the capsule through m_19983_.
            ItemStack filledCapsule = CreeperCapsuleItem.filledCopy(stack, creeperData,
                    creeperData.m_128471_("powered"), readCustomName(creeperData));
            m_19983_(filledCapsule);
            f_19853_.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_144243_,
                    SoundSource.NEUTRAL, 0.8F, 1.5F);
        } else {
            f_19853_.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12018_,
                    SoundSource.NEUTRAL, 0.8F, 0.85F);
            releaseCreeper();
        }

        // The projectile ends whichever way the roll went.
        m_146870_();
    }

    @Nullable
    private static Component readCustomName(CompoundTag tag) {
        // Returns null when the saved data has no CustomName entry; otherwise the stored string is
        // parsed through Component.Serializer.
        if (!tag.m_128441_("CustomName")) {
            return null;
        }

        return Component.Serializer.m_130701_(tag.m_128461_("CustomName"));
    }

    private void releaseCreeper() {
        Creeper creeper = EntityType.f_20558_.m_20615_(f_19853_);
        if (creeper == null) {
            return;
        }

        // Saved data is loaded onto the new creeper unless m_128456_ is true for it.
        if (!creeperData.m_128456_()) {
            creeper.m_20258_(creeperData.m_6426_());
        }

        // Placed at the capsule with its yaw and zero pitch, overriding any position in the loaded
        // data.
        creeper.m_7678_(m_20185_(), m_20186_(), m_20189_(), m_146908_(), 0.0F);
        // The old target is restored only on a ServerLevel and only if its UUID still resolves to
        // a LivingEntity.
        if (f_19853_ instanceof ServerLevel serverLevel && targetUuid != null
                && serverLevel.m_8791_(targetUuid) instanceof LivingEntity target) {
            creeper.m_6710_(target);
        }
        // m_32283_(1) is set on the creeper before it is added to the level.
        creeper.m_32283_(1);
        f_19853_.m_7967_(creeper);
        f_19853_.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11837_,
                SoundSource.HOSTILE, 0.8F, 0.9F);
    }

    private void dropCapsule() {
        ItemStack stack = m_7846_();
        // Nothing is spawned when m_41619_ is true for the carried stack.
        if (!stack.m_41619_()) {
            m_19983_(stack);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_(TAG_CAPTURING, capturing);
        tag.m_128405_(TAG_CAPTURE_TICKS, captureTicks);
        tag.m_128365_(TAG_CREEPER_DATA, creeperData);
        // The UUID is written only when a target was saved, so loading leaves the field null when
        // the key is absent.
        if (targetUuid != null) {
            tag.m_128365_(TAG_TARGET_UUID, NbtUtils.m_129226_(targetUuid));
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        capturing = tag.m_128471_(TAG_CAPTURING);
        f_19804_.m_135381_(DATA_CAPTURING, capturing);
        captureTicks = tag.m_128451_(TAG_CAPTURE_TICKS);
        creeperData = tag.m_128469_(TAG_CREEPER_DATA);
        if (tag.m_128441_(TAG_TARGET_UUID)) {
            targetUuid = NbtUtils.m_129233_(tag.m_128423_(TAG_TARGET_UUID));
        }
        // Reapplies the synced flag and m_20242_ from the loaded state, as startCapture does.
        m_20242_(capturing);
    }
}
