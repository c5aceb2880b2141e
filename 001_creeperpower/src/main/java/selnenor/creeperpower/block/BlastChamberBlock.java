/*
 * Implements a two-block-tall chamber whose tier picks, from CreeperPowerConfig, its energy
 * capacity, a randomized FE per creeper, pure gunpowder rolls and deterioration or explosion
 * chances. Placement writes both halves with the item's stored damage stage, and each half
 * collapses when its partner is no longer this block with the opposite HALF. Both halves carry a
 * block entity, but interaction, signal output, content drops and ticking all go through the lower
 * one. Using it with a filled capsule hands the capsule to the lower chamber's insertCreeper; any
 * other use sends the player a ChamberStatusPacket.
 */
package selnenor.creeperpower.block;

import selnenor.creeperpower.block.entity.BlastChamberBlockEntity;
import selnenor.creeperpower.config.CreeperPowerConfig;
import selnenor.creeperpower.item.CreeperCapsuleItem;
import selnenor.creeperpower.network.ChamberStatusPacket;
import selnenor.creeperpower.network.ModNetwork;
import selnenor.creeperpower.registry.ModBlockEntities;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.PacketDistributor;

public class BlastChamberBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.f_61401_;
    /**
     * DAMAGE runs from 0 to 2 and is kept identical on both halves: placement copies it to the
     * upper half, and getPlacedDamageStage clamps item values into this range.
     */
    public static final IntegerProperty DAMAGE = IntegerProperty.m_61631_("damage", 0, 2);

    /**
     * Inset 1 to 15 on both horizontal axes and spanning 0 to 16 vertically; m_5940_ returns it
     * for every state, so both halves share one shape.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(1, 0, 1, 15, 16, 15);

    private final Tier tier;

    public BlastChamberBlock(BlockBehaviour.Properties properties, Tier tier) {
        super(properties);
        this.tier = tier;
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(HALF, DoubleBlockHalf.LOWER)
                .m_61124_(DAMAGE, 0));
    }

    // ===== Tier-Aware Behavior =====

    public int getFePerCreeper() {
        // REINFORCED falls through to the basic value; only EXPERIMENTAL has its own FE per
        // creeper.
        return tier == Tier.EXPERIMENTAL
                ? CreeperPowerConfig.experimentalFePerCreeper()
                : CreeperPowerConfig.basicFePerCreeper();
    }

    public int rollFePerCreeper(Random random) {
        double min = getFeMinMultiplier();
        double max = getFeMaxMultiplier();
        // The multiplier is uniform between min and max: with base 1000, min 0.8, max 1.2 and
        // nextDouble 0.5 it is 1.0, giving 1000.
        double multiplier = min + random.nextDouble() * (max - min);
        // Math.round yields a long, which is capped at Integer.MAX_VALUE before the int cast; any
        // result below 1, as from a zero base, becomes 1.
        return Math.max(1, (int) Math.min(Integer.MAX_VALUE, Math.round(getFePerCreeper() * multiplier)));
    }

    public int getEnergyCapacity() {
        return switch (tier) {
            case BASIC -> CreeperPowerConfig.basicEnergyCapacity();
            case REINFORCED -> CreeperPowerConfig.reinforcedEnergyCapacity();
            case EXPERIMENTAL -> CreeperPowerConfig.experimentalEnergyCapacity();
        };
    }

    public double getPureGunpowderChance() {
        return tier == Tier.EXPERIMENTAL
                ? CreeperPowerConfig.experimentalPureGunpowderChance()
                : CreeperPowerConfig.basicPureGunpowderChance();
    }

    public int rollPureGunpowderCount(java.util.Random random) {
        // Returns 0 when the draw reaches the chance, so a chance of 0.25 succeeds one time in
        // four and 0 never does; non-experimental tiers that pass always get exactly 1.
        if (random.nextDouble() >= getPureGunpowderChance()) return 0;
        if (tier != Tier.EXPERIMENTAL) return 1;
        int oneWeight = CreeperPowerConfig.experimentalPureGunpowderOneWeight();
        int twoWeight = CreeperPowerConfig.experimentalPureGunpowderTwoWeight();
        int threeWeight = CreeperPowerConfig.experimentalPureGunpowderThreeWeight();
        // Weighted pick: weights 5, 3 and 2 give a roll of 0 to 9, so 0-4 yields 1, 5-7 yields 2
        // and 8-9 yields 3; the weights must sum to a positive number or nextInt throws.
        int roll = random.nextInt(oneWeight + twoWeight + threeWeight);
        if (roll < oneWeight) return 1;
        if (roll < oneWeight + twoWeight) return 2;
        return 3;
    }

    public boolean isRisky() {
        return tier != Tier.REINFORCED;
    }

    public boolean isExperimental() {
        return tier == Tier.EXPERIMENTAL;
    }

    public int rollExplosionPureGunpowderCount(java.util.Random random) {
        int min = switch (tier) {
            case BASIC -> CreeperPowerConfig.basicExplosionPureGunpowderMin();
            case REINFORCED -> 0;
            case EXPERIMENTAL -> CreeperPowerConfig.experimentalExplosionPureGunpowderMin();
        };
        int max = switch (tier) {
            case BASIC -> CreeperPowerConfig.basicExplosionPureGunpowderMax();
            case REINFORCED -> 0;
            case EXPERIMENTAL -> CreeperPowerConfig.experimentalExplosionPureGunpowderMax();
        };
        // The range is inclusive: min 2 and max 4 give nextInt(3), so 2, 3 or 4. When max is not
        // above min, min is returned as is, which is how REINFORCED always yields 0.
        if (max <= min) return min;
        return min + random.nextInt(max - min + 1);
    }

    public double getDeteriorationChance(int damageStage) {
        return switch (tier) {
            case REINFORCED -> 0.0;
            // A damageStage of 0 or less uses the stage-one chance and any higher stage the
            // stage-two chance; REINFORCED always returns 0.0.
            case BASIC -> damageStage <= 0
                    ? CreeperPowerConfig.basicDamageStageOneChance()
                    : CreeperPowerConfig.basicDamageStageTwoChance();
            case EXPERIMENTAL -> damageStage <= 0
                    ? CreeperPowerConfig.experimentalDamageStageOneChance()
                    : CreeperPowerConfig.experimentalDamageStageTwoChance();
        };
    }

    public double getFinalExplosionChance() {
        return switch (tier) {
            case REINFORCED -> 0.0;
            case BASIC -> CreeperPowerConfig.basicFinalExplosionChance();
            case EXPERIMENTAL -> CreeperPowerConfig.experimentalFinalExplosionChance();
        };
    }

    /**
     * Bounds for rollFePerCreeper's multiplier; unlike FE per creeper, each of the three tiers has
     * its own pair.
     */
    private double getFeMinMultiplier() {
        return switch (tier) {
            case BASIC -> CreeperPowerConfig.basicFeMinMultiplier();
            case REINFORCED -> CreeperPowerConfig.reinforcedFeMinMultiplier();
            case EXPERIMENTAL -> CreeperPowerConfig.experimentalFeMinMultiplier();
        };
    }

    private double getFeMaxMultiplier() {
        return switch (tier) {
            case BASIC -> CreeperPowerConfig.basicFeMaxMultiplier();
            case REINFORCED -> CreeperPowerConfig.reinforcedFeMaxMultiplier();
            case EXPERIMENTAL -> CreeperPowerConfig.experimentalFeMaxMultiplier();
        };
    }

    // ===== Multi-Block Placement =====

    @Override
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockPos pos = context.m_8083_();
        // Placement needs room for the upper half. The position must stay under the level's
        // m_151558_() bound minus one, and the state at the upper-half position must pass m_60629_
        // for this context; otherwise null declines placement.
        if (pos.m_123342_() < context.m_43725_().m_151558_() - 1
                && context.m_43725_().m_8055_(pos.m_7494_()).m_60629_(context)) {
            return this.m_49966_()
                    .m_61124_(FACING, context.m_8125_().m_122424_())
                    .m_61124_(HALF, DoubleBlockHalf.LOWER);
        }
        return null;
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state,
                        @Nullable LivingEntity placer, ItemStack stack) {
        // DamageStage from the item's BlockEntityTag becomes the placed DAMAGE; the lower half is
        // rewritten only when that stage differs from the placement state's value.
        int damageStage = getPlacedDamageStage(stack);
        BlockState placedState = state.m_61124_(DAMAGE, damageStage);
        if (state.m_61143_(DAMAGE) != damageStage) {
            level.m_7731_(pos, placedState, 3);
        }
        // The upper half is always written here, at the position checked during placement, copying
        // FACING and DAMAGE so both halves match.
        level.m_7731_(pos.m_7494_(), placedState.m_61124_(HALF, DoubleBlockHalf.UPPER), 3);
    }

    private static int getPlacedDamageStage(ItemStack stack) {
        CompoundTag beTag = stack.m_41737_("BlockEntityTag");
        // A stack with no tag places an undamaged chamber; stored values are clamped to 0..2, so 5
        // becomes 2 and -1 becomes 0.
        if (beTag == null) return 0;
        return Math.max(0, Math.min(2, beTag.m_128451_("DamageStage")));
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState,
                              LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        DoubleBlockHalf half = state.m_61143_(HALF);
        // Only vertical neighbours matter. A LOWER half without an UPPER half of this block above
        // it, or an UPPER half without a LOWER one below, turns into the Blocks.f_50016_ default
        // state, the same state used to clear a partner when a half is broken.
        if (direction.m_122434_() == Direction.Axis.Y) {
            if (half == DoubleBlockHalf.LOWER && direction == Direction.UP
                    && (!neighborState.m_60713_(this) || neighborState.m_61143_(HALF) != DoubleBlockHalf.UPPER)) {
                return Blocks.f_50016_.m_49966_();
            }
            if (half == DoubleBlockHalf.UPPER && direction == Direction.DOWN
                    && (!neighborState.m_60713_(this) || neighborState.m_61143_(HALF) != DoubleBlockHalf.LOWER)) {
                return Blocks.f_50016_.m_49966_();
            }
        }
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        // An UPPER half can stand only on a LOWER half of this block; a LOWER half follows the
        // parent rule.
        if (state.m_61143_(HALF) == DoubleBlockHalf.UPPER) {
            BlockState below = level.m_8055_(pos.m_7495_());
            return below.m_60713_(this) && below.m_61143_(HALF) == DoubleBlockHalf.LOWER;
        }
        return super.m_7898_(state, level, pos);
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        BlockPos otherPos = state.m_61143_(HALF) == DoubleBlockHalf.LOWER
                ? pos.m_7494_() : pos.m_7495_();
        BlockState otherState = level.m_8055_(otherPos);
        // Before the upper half goes, the lower block entity's portable state is copied into the
        // upper block entity, which is the one being broken here.
        if (state.m_61143_(HALF) == DoubleBlockHalf.UPPER) {
            BlockEntity upperBlockEntity = level.m_7702_(pos);
            BlockEntity lowerBlockEntity = level.m_7702_(otherPos);
            if (upperBlockEntity instanceof BlastChamberBlockEntity upper
                    && lowerBlockEntity instanceof BlastChamberBlockEntity lower) {
                upper.copyPortableStateFrom(lower);
            }
        }
        // The partner is cleared only if it is still this block, so an unrelated block in that
        // spot is left alone.
        if (otherState.m_60713_(this)) {
            level.m_7731_(otherPos, Blocks.f_50016_.m_49966_(), 35);
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public void m_6810_(BlockState oldState, Level level, BlockPos pos,
                         BlockState newState, boolean moving) {
        // Contents drop only when the lower half becomes a different block. A state change within
        // this block, such as the DAMAGE rewrite at placement, keeps them, and the upper half
        // never drops them.
        if (!oldState.m_60713_(newState.m_60734_())
                && oldState.m_61143_(HALF) == DoubleBlockHalf.LOWER) {
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof BlastChamberBlockEntity chamber) {
                chamber.dropContents();
            }
        }
        super.m_6810_(oldState, level, pos, newState, moving);
    }

    // ===== Interaction =====

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                      Player player, InteractionHand hand, BlockHitResult hit) {
        BlockPos lowerPos = getLowerPos(pos, state);
        BlockEntity blockEntity = level.m_7702_(lowerPos);
        if (blockEntity instanceof BlastChamberBlockEntity chamber) {
            ItemStack held = player.m_21120_(hand);
            if (CreeperCapsuleItem.isFilled(held)) {
                // The client returns SUCCESS without acting; the insertion happens only on the
                // server.
                if (level.f_46443_) {
                    return InteractionResult.SUCCESS;
                }
                // On success the held capsule is replaced by an empty copy; on failure it stays
                // filled, but CONSUME is still returned so the click counts as handled.
                if (chamber.insertCreeper(held)) {
                    player.m_21008_(hand, CreeperCapsuleItem.emptyCopy(held));
                    return InteractionResult.CONSUME;
                }
                return InteractionResult.CONSUME;
            }
            if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
                Direction side = hit.m_82434_();
                // A top or bottom hit is reported as the block's FACING, so the packet always
                // carries a horizontal side.
                if (side.m_122434_() == Direction.Axis.Y) {
                    side = state.m_61143_(FACING);
                }
                ModNetwork.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> serverPlayer),
                        new ChamberStatusPacket(lowerPos, chamber.getEnergyStored(), chamber.getEnergyCapacity(), chamber.getQualityStatus(), side));
            }
            // Both sides consume the use once a chamber block entity is found; PASS is returned
            // only when there is none.
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    public static BlockPos getLowerPos(BlockPos pos, BlockState state) {
        return state.m_61143_(HALF) == DoubleBlockHalf.UPPER ? pos.m_7495_() : pos;
    }

    @Override
    public boolean m_7278_(BlockState state) {
        return true;
    }

    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        // The value comes from the lower chamber's getComparatorSignal, or 0 when no chamber block
        // entity is present; m_7278_ returns true for every state.
        BlockEntity blockEntity = level.m_7702_(getLowerPos(pos, state));
        if (blockEntity instanceof BlastChamberBlockEntity chamber) {
            return chamber.getComparatorSignal();
        }
        return 0;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new BlastChamberBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the lower half ticks, so each chamber runs its logic once per tick rather than once
        // per half; f_46443_ selects clientTick over serverTick.
        if (state.m_61143_(HALF) != DoubleBlockHalf.LOWER) return null;
        return level.f_46443_
                ? m_152132_(type, ModBlockEntities.BLAST_CHAMBER.get(), BlastChamberBlockEntity::clientTick)
                : m_152132_(type, ModBlockEntities.BLAST_CHAMBER.get(), BlastChamberBlockEntity::serverTick);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, HALF, DAMAGE);
    }

    /**
     * REINFORCED never deteriorates or explodes and yields no explosion gunpowder, while sharing
     * BASIC's FE per creeper and pure gunpowder chance.
     */
    public enum Tier {
        BASIC, REINFORCED, EXPERIMENTAL
    }
}
