/*
 * Implements an owner-bound cauldron that accepts the item its owner is currently asked for and
 * pays out coins when that demand is met. Placement checks the placer's greed tier, stores the
 * owner on the block entity and registers the position in per-player cauldron data; removal
 * unregisters it. Using the block with the demanded item consumes up to the remaining amount and
 * syncs all of that player's cauldrons. On completion it rolls a coin count from config by item
 * and tier, outputs it through the block entity and rolls a new demand. Non-owners get zero break
 * progress and skip the pre-break hook.
 */
package selnenor.vault.block;

import selnenor.vault.block.entity.GreedCauldronTileEntity;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModItems;
import selnenor.vault.util.BlockHelper;
import selnenor.vault.world.data.PlayerGreedCauldronData;
import selnenor.vault.world.data.PlayerGreedTreeData;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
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
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class GreedCauldronBlock extends Block implements EntityBlock {
   /**
    * A floor slab at y 2 to 3 plus four one-pixel walls rising to y 12, forming an open-top box
    * inside the 2 to 14 footprint.
    */
   private static final VoxelShape SHAPE = Shapes.m_83124_(m_49796_(2.0, 2.0, 2.0, 14.0, 3.0, 14.0), new VoxelShape[]{m_49796_(2.0, 3.0, 2.0, 3.0, 12.0, 14.0), m_49796_(13.0, 3.0, 2.0, 14.0, 12.0, 14.0), m_49796_(3.0, 3.0, 2.0, 13.0, 12.0, 3.0), m_49796_(3.0, 3.0, 13.0, 13.0, 12.0, 14.0)});

   public GreedCauldronBlock() {
      // Paired with 3600000 resistance; break progress for non-owners is cut to zero separately
      // below.
      super(Properties.m_60944_(Material.f_76278_, MaterialColor.f_76366_).m_60913_(3.0F, 3600000.0F).m_60955_());
   }

   public VoxelShape m_5940_(BlockState state, BlockGetter worldIn, BlockPos pos, CollisionContext context) {
      return SHAPE;
   }

   @Nullable
   public BlockEntity m_142194_(BlockPos pos, BlockState state) {
      return new GreedCauldronTileEntity(pos, state);
   }

   @Nullable
   public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level world, BlockState state, BlockEntityType<T> blockEntityType) {
      return BlockHelper.getTicker(blockEntityType, ModBlocks.GREED_CAULDRON_TILE_ENTITY, (level, pos, state2, blockEntity) -> GreedCauldronTileEntity.tick(level, pos, state2, blockEntity));
   }

   public InteractionResult m_6227_(BlockState state, Level world, BlockPos pos, Player player, InteractionHand hand, BlockHitResult trace) {
      // Client calls and off-hand calls report SUCCESS without doing anything, so the work happens
      // once, on the server, for the main hand.
      if (world.m_5776_() || hand != InteractionHand.MAIN_HAND) {
         return InteractionResult.SUCCESS;
      } else if (!(player instanceof ServerPlayer)) {
         return InteractionResult.SUCCESS;
      } else {
         ServerPlayer serverPlayer = (ServerPlayer)player;
         BlockEntity blockEntity = world.m_7702_(pos);
         if (blockEntity instanceof GreedCauldronTileEntity) {
            GreedCauldronTileEntity cauldronTile = (GreedCauldronTileEntity)blockEntity;
            // Only the stored owner may feed it; a cauldron whose owner is null rejects everyone.
            if (cauldronTile.getOwnerUuid() != null && cauldronTile.getOwnerUuid().equals(player.m_142081_())) {
               ServerLevel serverLevel = serverPlayer.m_183503_();
               PlayerGreedCauldronData data = PlayerGreedCauldronData.get(serverLevel);
               Item demanded = data.getDemandedItem(player.m_142081_());
               int remaining = data.getRemainingAmount(player.m_142081_());
               // A demand must exist, must not be f_41852_, and must still have a positive amount
               // left.
               if (demanded != null && demanded != Items.f_41852_ && remaining > 0) {
                  ItemStack held = player.m_21205_();
                  if (!held.m_41619_() && held.m_41720_() == demanded) {
                     // A copy is taken before shrinking so the item type is still known after the
                     // hand empties; the refill search below uses it.
                     ItemStack match = held.m_41777_();
                     // Example: holding 40 with 25 remaining consumes 25 and leaves 15 in hand;
                     // holding 10 with 25 remaining consumes 10 and empties the hand, which
                     // triggers the refill below.
                     int consumable = Math.min(held.m_41613_(), remaining);
                     held.m_41774_(consumable);
                     cauldronTile.spawnConsumeParticles(serverLevel, pos);
                     // The return value reports whether this consumption completed the demand, and
                     // it decides the payout branch.
                     boolean demandCompleted = data.consumeItems(player.m_142081_(), consumable);
                     // Both random floats lie in [0,1), so their difference is in (-1,1) and the
                     // pitch ranges over (0.6, 3.4) around a centre of 2.0.
                     world.m_5594_((Player)null, pos, SoundEvents.f_12019_, SoundSource.PLAYERS, 0.7F, 2.0F * (1.0F + 0.7F * (player.m_21187_().nextFloat() - player.m_21187_().nextFloat())));
                     if (demandCompleted) {
                        PlayerGreedTreeData greedTreeData = PlayerGreedTreeData.get(serverLevel);
                        int greedTier = greedTreeData.getGreedTier(player.m_142081_());
                        // The tier is read once and used both for the coin roll and for the next
                        // demand.
                        int coinOutput = ModConfigs.GREED_CAULDRON.rollCoinOutput(demanded, greedTier, serverLevel.f_46441_);
                        ItemStack coinStack = new ItemStack(ModItems.GREED_COIN, coinOutput);
                        GreedCauldronTileEntity.outputCoinStack(cauldronTile, coinStack);
                        // Rolled after the payout, so the coins are computed from the item that
                        // was just completed.
                        data.rollNewDemand(player.m_142081_(), greedTier);
                     }

                     // Runs on every consumption, completed or not, so every cauldron of this
                     // player gets the updated demand state.
                     data.syncAllCauldrons(player.m_142081_(), serverLevel);
                     // Refill the emptied hand with another stack of the same item from the inventory
                     if (held.m_41619_()) {
                        Inventory inventory = player.m_150109_();
                        // A negative slot means no inventory stack matches the copy, and the hand
                        // stays empty.
                        int slot = inventory.m_36030_(match);
                        if (slot >= 0) {
                           ItemStack newStack = inventory.m_8020_(slot).m_41777_();
                           // The slot is cleared before its copy is written into f_35977_, so the
                           // stack is moved and not duplicated.
                           inventory.m_6836_(slot, ItemStack.f_41583_);
                           inventory.m_6836_(inventory.f_35977_, newStack);
                        }
                     }

                     return InteractionResult.SUCCESS;
                  } else {
                     return InteractionResult.PASS;
                  }
               } else {
                  return InteractionResult.PASS;
               }
            } else {
               return InteractionResult.PASS;
            }
         } else {
            return InteractionResult.PASS;
         }
      }
   }

   public void m_6402_(Level world, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack itemStack) {
      super.m_6402_(world, pos, state, placer, itemStack);
      // Only the server does the bookkeeping; a placer that is not a ServerPlayer, including null,
      // leaves the cauldron with no owner.
      if (!world.m_5776_()) {
         if (!(placer instanceof ServerPlayer)) {
            return;
         } else {
            ServerPlayer player = (ServerPlayer)placer;
            PlayerGreedTreeData greedTreeData = PlayerGreedTreeData.get((ServerLevel)world);
            // Below tier 1 the block is removed first and the item is then given back to the
            // placer, so the placement is undone instead of merely refused.
            if (greedTreeData.getGreedTier(player) < 1) {
               world.m_46961_(pos, false);
               player.m_150109_().m_36054_(new ItemStack(this));
               player.m_5661_(new TextComponent("You must reach Greed Tier 1 before placing a Greed Cauldron.").m_130940_(ChatFormatting.RED), true);
               return;
            } else {
               BlockEntity blockEntity = world.m_7702_(pos);
               if (blockEntity instanceof GreedCauldronTileEntity) {
                  GreedCauldronTileEntity cauldronTile = (GreedCauldronTileEntity)blockEntity;
                  // The owner is stored before the position is registered and synced, so the sync
                  // already includes this cauldron.
                  cauldronTile.setOwnerUuid(player.m_142081_());
                  PlayerGreedCauldronData data = PlayerGreedCauldronData.get((ServerLevel)world);
                  data.addCauldron(player.m_142081_(), pos);
                  data.syncAllCauldrons(player.m_142081_(), (ServerLevel)world);
               }

            }
         }
      }
   }

   public void m_5707_(Level world, BlockPos pos, BlockState state, Player player) {
      if (!world.m_5776_()) {
         BlockEntity blockEntity = world.m_7702_(pos);
         if (blockEntity instanceof GreedCauldronTileEntity) {
            GreedCauldronTileEntity cauldronTile = (GreedCauldronTileEntity)blockEntity;
            // On the server, a non-owner returns before super, skipping the default pre-break
            // behaviour; owners, ownerless cauldrons and client calls all reach super.
            if (cauldronTile.getOwnerUuid() != null && !cauldronTile.getOwnerUuid().equals(player.m_142081_())) {
               return;
            }
         }
      }

      super.m_5707_(world, pos, state, player);
   }

   public float m_5880_(BlockState state, Player player, BlockGetter world, BlockPos pos) {
      BlockEntity blockEntity = world.m_7702_(pos);
      if (blockEntity instanceof GreedCauldronTileEntity) {
         GreedCauldronTileEntity cauldronTile = (GreedCauldronTileEntity)blockEntity;
         // Zero progress stops non-owners from mining it; ownerless cauldrons fall through to
         // normal progress.
         if (cauldronTile.getOwnerUuid() != null && !cauldronTile.getOwnerUuid().equals(player.m_142081_())) {
            return 0.0F;
         }
      }

      return super.m_5880_(state, player, world, pos);
   }

   public void m_6810_(BlockState oldState, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
      // Only a change to a different block counts, so state-only changes keep the registration;
      // the block entity is read before super.
      if (!oldState.m_60713_(newState.m_60734_())) {
         BlockEntity blockEntity = world.m_7702_(pos);
         if (blockEntity instanceof GreedCauldronTileEntity) {
            GreedCauldronTileEntity cauldronTile = (GreedCauldronTileEntity)blockEntity;
            if (!world.m_5776_() && cauldronTile.getOwnerUuid() != null) {
               PlayerGreedCauldronData data = PlayerGreedCauldronData.get((ServerLevel)world);
               data.removeCauldron(cauldronTile.getOwnerUuid(), pos);
            }
         }
      }

      super.m_6810_(oldState, world, pos, newState, isMoving);
   }
}
