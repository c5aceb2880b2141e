/*
 * A facing block holding a card inventory: removal and placement pass the world and the item stack
 * to the InventoryRetainerBlock helpers, and the item tooltip reads the saved StoredInventory tag
 * back. Placement faces the block toward the player, rotation turns that facing, and FACING is
 * registered in the state definition so those calls are valid. A server-side right-click opens the
 * CardBinderTileEntity's own menu, sending the block position with the open request.
 */
package selnenor.vault.block;

import selnenor.vault.block.base.InventoryRetainerBlock;
import selnenor.vault.block.entity.CardBinderTileEntity;
import selnenor.vault.init.ModBlocks;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Material;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public class CardBinderBlock extends Block implements EntityBlock, InventoryRetainerBlock<CardBinderTileEntity> {
   /**
    * Assigned in the static initializer at the end of the class.
    */
   public static final DirectionProperty FACING;

   public CardBinderBlock() {
      // The single-value strength setter gives 2.5 for both hardness and resistance; no occlusion
      // lets neighbouring faces render around the model.
      super(BlockBehaviour.Properties.m_60939_(Material.f_76320_).m_60978_(2.5F).m_60955_());
      // North is only the default; placement and rotation replace it.
      this.m_49959_(this.m_49966_().m_61124_(FACING, Direction.NORTH));
   }

   @Nullable
   public BlockState m_5573_(BlockPlaceContext pContext) {
      // Opposite of the player's horizontal look, so a player looking north places a binder facing
      // south, toward them.
      return this.m_49966_().m_61124_(FACING, pContext.m_8125_().m_122424_());
   }

   public BlockState rotate(BlockState state, LevelAccessor level, BlockPos pos, Rotation direction) {
      // Maps the stored facing through the rotation, e.g. a clockwise quarter turn takes NORTH to
      // EAST.
      return state.m_61124_(FACING, direction.m_55954_(state.m_61143_(FACING)));
   }

   protected void m_7926_(StateDefinition.Builder<Block, BlockState> pBuilder) {
      super.m_7926_(pBuilder);
      // Required because setting a property the state does not contain throws, which would break
      // the constructor and placement.
      pBuilder.m_61104_(new Property[]{FACING});
   }

   public RenderShape m_7514_(BlockState state) {
      // Drawn by the block-entity renderer rather than a baked model.
      return RenderShape.ENTITYBLOCK_ANIMATED;
   }

   @Nonnull
   public InteractionResult m_6227_(@Nonnull BlockState state, Level level, @Nonnull BlockPos pos, @Nonnull Player player, InteractionHand hand, BlockHitResult hit) {
      // Client side reports success without doing anything; only the server opens the menu.
      if (level.f_46443_) {
         return InteractionResult.SUCCESS;
      } else {
         if (player instanceof ServerPlayer) {
            ServerPlayer sPlayer = (ServerPlayer)player;
            // Only a CardBinderTileEntity opens a screen; any other entity, or none, still returns
            // SUCCESS, so the click is consumed either way.
            if (level.m_7702_(pos) instanceof CardBinderTileEntity tile) {
               NetworkHooks.openGui(sPlayer, tile, (Consumer<FriendlyByteBuf>) (buf) -> {
                  // The only extra data sent with the open request is the block position.
                  buf.m_130064_(pos);
               });
               return InteractionResult.SUCCESS;
            } else {
               return InteractionResult.SUCCESS;
            }
         } else {
            return InteractionResult.SUCCESS;
         }
      }
   }

   public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> tooltip, TooltipFlag flag) {
      // Rebuilds the saved inventory into a temporary list sized by the stored Size and sums all
      // stack counts; a missing tag or key leaves the total at 0 and adds no count line.
      CompoundTag tag = stack.m_41783_();
      int total = 0;
      if (tag != null && tag.m_128441_("StoredInventory")) {
         CompoundTag invTag = tag.m_128469_("StoredInventory");
         int size = invTag.m_128451_("Size");
         // Pre-filled with empty stacks, so slots that loadItems leaves untouched add zero to the
         // sum.
         NonNullList<ItemStack> tmp = NonNullList.m_122780_(size, ItemStack.f_41583_);
         CardBinderTileEntity.loadItems(invTag, tmp);
         total = tmp.stream().mapToInt(ItemStack::m_41613_).sum();
      }

      if (total > 0) {
         // Blank line separates the count from earlier tooltip lines.
         tooltip.add(TextComponent.f_131282_);
         // A total of exactly 256 is shown as 256+; any other positive total prints as is, e.g. 40
         // cards give Stored Cards: 40.
         if (total == 256) {
            tooltip.add((new TextComponent("Stored Cards: 256+")).m_130940_(ChatFormatting.GRAY));
         } else {
            tooltip.add((new TextComponent("Stored Cards: " + total)).m_130940_(ChatFormatting.GRAY));
         }
      }

      // Passes the entity's static tooltip formatter to the shared helper, which adds lines for
      // the stored items.
      addInventoryTooltip(stack, tooltip, CardBinderTileEntity::addInventoryTooltip);
   }

   public boolean m_7357_(BlockState state, BlockGetter level, BlockPos pos, PathComputationType type) {
      // False for every path type, so mobs never treat the block as passable.
      return false;
   }

   public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
      // Runs before super, whose default removes the block entity when the block changes, so the
      // helper still sees the entity; newState is passed so the helper can compare old and new.
      onInventoryBlockDestroy(level, pos, state, newState);
      super.m_6810_(state, level, pos, newState, isMoving);
   }

   public void m_6402_(Level level, BlockPos pos, @Nonnull BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
      // Replaces the default placement hook; only the placed stack is handed to the retainer
      // helper.
      onInventoryBlockPlace(level, pos, stack);
   }

   @Nullable
   public CardBinderTileEntity m_142194_(@Nonnull BlockPos pos, @Nonnull BlockState state) {
      return ModBlocks.CARD_BINDER_TILE_ENTITY.m_155264_(pos, state);
   }

   static {
      FACING = BlockStateProperties.f_61374_;
   }
}
