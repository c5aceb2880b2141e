/*
 * Implements an owner-bound anchor block. When a player of greed tier 1 or higher places it, it
 * stores that player as owner and starts summoning on its block entity. Changing the block to a
 * different one despawns the trader through the block entity, and non-owners get zero break
 * progress. The owner's use teleports the linked trader entity back on top of the anchor with
 * particles and a sound. A display hook randomly spawns gold dust, a falling particle and small
 * flames at four corner points.
 */
package selnenor.vault.block;

import com.mojang.math.Vector3f;

import selnenor.vault.block.entity.GreedyAnchorTileEntity;
import selnenor.vault.entity.entity.GreedTraderEntity;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModParticles;
import selnenor.vault.util.BlockHelper;
import selnenor.vault.world.data.PlayerGreedTreeData;

import java.util.Random;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Material;
import net.minecraft.world.level.material.MaterialColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;

public class GreedyAnchorBlock extends Block implements EntityBlock {
   /**
    * The colour components are red 1.0, green 0.84 and blue 0.0, at scale 1.0.
    */
   private static final DustParticleOptions GOLD_DUST = new DustParticleOptions(new Vector3f(1.0F, 0.84F, 0.0F), 1.0F);
   private static final VoxelShape SHAPE = m_49796_(0.0, 0.0, 0.0, 16.0, 16.0, 16.0);

   public GreedyAnchorBlock() {
      // The properties lambda returns 10 for every state, whatever the state holds.
      super(Properties.m_60944_(Material.f_76278_, MaterialColor.f_76366_).m_60913_(5.0F, 3600000.0F).m_60955_().m_60953_((state) -> {
         return 10;
      }));
   }

   public VoxelShape m_5940_(@Nonnull BlockState state, @Nonnull BlockGetter worldIn, @Nonnull BlockPos pos, @Nonnull CollisionContext context) {
      return SHAPE;
   }

   @Nullable
   public BlockEntity m_142194_(@NotNull BlockPos pos, @NotNull BlockState state) {
      return new GreedyAnchorTileEntity(pos, state);
   }

   @Nullable
   public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(@NotNull Level world, @NotNull BlockState state, @NotNull BlockEntityType<T> blockEntityType) {
      return BlockHelper.getTicker(blockEntityType, ModBlocks.GREEDY_ANCHOR_TILE_ENTITY, (level, pos, state2, blockEntity) -> {
         GreedyAnchorTileEntity.tick(level, pos, state2, blockEntity);
      });
   }

   public void m_6402_(Level world, @NotNull BlockPos pos, @NotNull BlockState state, @Nullable LivingEntity placer, @NotNull ItemStack itemStack) {
      super.m_6402_(world, pos, state, placer, itemStack);
      // Uses the same tier gate as the cauldron; a placer that is not a ServerPlayer leaves no
      // owner and starts no summoning.
      if (!world.m_5776_() && placer instanceof ServerPlayer) {
         ServerPlayer player = (ServerPlayer)placer;
         PlayerGreedTreeData greedTreeData = PlayerGreedTreeData.get((ServerLevel)world);
         if (greedTreeData.getGreedTier(player) < 1) {
            world.m_46961_(pos, false);
            player.m_150109_().m_36054_(new ItemStack(this));
            player.m_5661_(new TextComponent("You must reach Greed Tier 1 before placing a Greedy Anchor.").m_130940_(ChatFormatting.RED), true);
         } else {
            BlockEntity blockEntity = world.m_7702_(pos);
            if (blockEntity instanceof GreedyAnchorTileEntity) {
               GreedyAnchorTileEntity anchor = (GreedyAnchorTileEntity)blockEntity;
               anchor.setOwnerUuid(player.m_142081_());
               // The owner is set before summoning starts, so the summoning already has its owner.
               anchor.startSummoning();
            }

         }
      }
   }

   public void m_6810_(@NotNull BlockState oldState, @NotNull Level world, @NotNull BlockPos pos, @NotNull BlockState newState, boolean isMoving) {
      // Despawning happens only when the block type itself changes, and the block entity is read
      // before super.
      if (!oldState.m_60713_(newState.m_60734_())) {
         BlockEntity blockEntity = world.m_7702_(pos);
         if (blockEntity instanceof GreedyAnchorTileEntity) {
            GreedyAnchorTileEntity anchor = (GreedyAnchorTileEntity)blockEntity;
            anchor.despawnTrader();
         }
      }

      super.m_6810_(oldState, world, pos, newState, isMoving);
   }

   public float m_5880_(@NotNull BlockState state, @NotNull Player player, @NotNull BlockGetter world, @NotNull BlockPos pos) {
      BlockEntity blockEntity = world.m_7702_(pos);
      if (blockEntity instanceof GreedyAnchorTileEntity) {
         GreedyAnchorTileEntity anchor = (GreedyAnchorTileEntity)blockEntity;
         // Ownership is decided entirely by isOwner; unlike the cauldron, there is no separate
         // null-owner check here.
         if (!anchor.isOwner(player)) {
            return 0.0F;
         }
      }

      return super.m_5880_(state, player, world, pos);
   }

   public InteractionResult m_6227_(BlockState state, Level world, BlockPos pos, Player player, InteractionHand hand, BlockHitResult trace) {
      if (world.m_5776_()) {
         return InteractionResult.SUCCESS;
      } else {
         if (world instanceof ServerLevel) {
            ServerLevel serverLevel = (ServerLevel)world;
            BlockEntity blockEntity = world.m_7702_(pos);
            if (blockEntity instanceof GreedyAnchorTileEntity) {
               GreedyAnchorTileEntity anchor = (GreedyAnchorTileEntity)blockEntity;
               if (!anchor.isOwner(player)) {
                  return InteractionResult.PASS;
               }

               // No linked trader means there is nothing to recall, so the call passes.
               UUID traderUuid = anchor.getTraderUuid();
               if (traderUuid == null) {
                  return InteractionResult.PASS;
               }

               // The trader is looked up by UUID in this server level; if it is missing or of
               // another type, the call passes.
               Entity traderEntity = serverLevel.m_8791_(traderUuid);
               if (!(traderEntity instanceof GreedTraderEntity)) {
                  return InteractionResult.PASS;
               }
               GreedTraderEntity trader = (GreedTraderEntity)traderEntity;

               // Teleport the trader back on top of its anchor
               double targetX = (double)pos.m_123341_() + 0.5;
               // The target is the top face of the block, centred: for pos (10, 64, -3) that gives
               // (10.5, 65.0, -2.5).
               double targetY = (double)pos.m_123342_() + 1.0;
               double targetZ = (double)pos.m_123343_() + 0.5;
               // Fifteen particles at the trader's old spot, before the move, with spread
               // 0.3/0.5/0.3 and speed 0.1; a matching burst follows at the new spot.
               serverLevel.m_8767_(ParticleTypes.f_123767_, trader.m_20185_(), trader.m_20186_() + 1.0, trader.m_20189_(), 15, 0.3, 0.5, 0.3, 0.1);
               // The trader keeps its current yaw and pitch, and only its position changes.
               trader.m_7678_(targetX, targetY, targetZ, trader.m_146908_(), trader.m_146909_());
               // The trader's anchor is re-pointed to this block after the move.
               trader.setAnchorPos(pos);
               serverLevel.m_8767_(ParticleTypes.f_123767_, targetX, targetY + 1.0, targetZ, 15, 0.3, 0.5, 0.3, 0.1);
               serverLevel.m_5594_((Player)null, pos, SoundEvents.f_11852_, SoundSource.NEUTRAL, 0.8F, 1.2F);
               return InteractionResult.SUCCESS;
            }
         }

         return InteractionResult.PASS;
      }
   }

   /**
    * Four corner points at 0.15625 and 0.84375 (2.5/16 and 13.5/16) in x and z, at half height.
    */
   private static double[][] PODIUM_OFFSETS = new double[][]{{0.15625, 0.5, 0.15625}, {0.84375, 0.5, 0.15625}, {0.15625, 0.5, 0.84375}, {0.84375, 0.5, 0.84375}};

   public void m_7100_(@Nonnull BlockState state, @Nonnull Level world, @Nonnull BlockPos pos, @Nonnull Random random) {
      double cx = (double)pos.m_123341_() + 0.5;
      double cy = (double)pos.m_123342_() + 0.5;
      double cz = (double)pos.m_123343_() + 0.5;
      double angle;
      double radius;
      // A 40% chance per call; the angle is uniform over a full circle, the radius is 0.3 to 0.5
      // from centre, the height is up to 0.5 above the centre, and the drift is upward at 0.02.
      if (random.nextFloat() < 0.4F) {
         angle = random.nextDouble() * 3.141592653589793 * 2.0;
         radius = 0.3 + random.nextDouble() * 0.2;
         world.m_7106_(GOLD_DUST, cx + Math.cos(angle) * radius, cy + random.nextDouble() * 0.5, cz + Math.sin(angle) * radius, 0.0, 0.02, 0.0);
      }

      if (random.nextFloat() < 0.2F) {
         // A 20% chance, spawned 0.8 above centre with a Gaussian spread of standard deviation 0.3
         // and a downward velocity of 0.3.
         world.m_7106_(ParticleTypes.f_123809_, cx + random.nextGaussian() * 0.3, cy + 0.8, cz + random.nextGaussian() * 0.3, 0.0, -0.3, 0.0);
      }

      for (double[] offset : PODIUM_OFFSETS) {
         // Each corner rolls on its own at 70%, so a call averages 2.8 flames; the jitter stays
         // within ±0.02 in x and z.
         if (random.nextFloat() < 0.7F) {
            double dx = (random.nextDouble() - 0.5) * 0.04;
            double dz = (random.nextDouble() - 0.5) * 0.04;
            world.m_7106_(ModParticles.GREED_FLAME.get(), (double)pos.m_123341_() + offset[0] + dx, (double)pos.m_123342_() + offset[1], (double)pos.m_123343_() + offset[2] + dz, 0.0, 0.02, 0.0);
         }
      }

   }
}
