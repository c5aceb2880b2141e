/*
 * Runs a cauldron block entity that takes in one demanded item for its owner and pays out coins
 * when the demand is filled. The demand and the remaining count live in PlayerGreedCauldronData
 * under the owner's UUID; the fields here are a copy that is refreshed on tick or through
 * syncFromSavedData and then saved to NBT and sent in update packets. Items arrive by two paths
 * that share the same logic: the server tick pulls matching dropped items nearby, and
 * SideInputHandler takes stacks from automation on the four horizontal faces. Either path calls
 * consumeItems on the saved data, and a completed demand rolls coins through outputCoinStack,
 * rolls a new demand, then calls syncAllCauldrons.
 */
package selnenor.vault.block.entity;

import com.mojang.math.Vector3f;

import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModItems;
import selnenor.vault.world.data.PlayerGreedCauldronData;
import selnenor.vault.world.data.PlayerGreedTreeData;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.CapabilityItemHandler;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

public class GreedCauldronTileEntity extends BlockEntity {
   /**
    * Dust colour and size for the burst shown by spawnConsumeParticles after each consumption.
    */
   private static final DustParticleOptions GREEN_PARTICLES = new DustParticleOptions(new Vector3f(0.2F, 0.8F, 0.3F), 1.0F);
   /**
    * Half-width of the search box in getAABB, so items are found in an 8-block cube centred on the
    * cauldron.
    */
   private static final double PULL_RANGE = 4.0;
   private static final float PULL_SPEED = 1.5F;
   private UUID ownerUuid;
   private Item demandedItem = Items.f_41852_;
   private int remainingAmount;
   private double multiplier = 1.0;
   /**
    * Created once per tile and handed to every horizontal side; invalidateCaps invalidates it when
    * the tile's capabilities go away.
    */
   private final LazyOptional<IItemHandler> sideHandler = LazyOptional.of(() -> new GreedCauldronTileEntity.SideInputHandler(this));

   public GreedCauldronTileEntity(BlockPos pos, BlockState state) {
      super(ModBlocks.GREED_CAULDRON_TILE_ENTITY, pos, state);
   }

   public UUID getOwnerUuid() {
      return this.ownerUuid;
   }

   public void setOwnerUuid(UUID ownerUuid) {
      this.ownerUuid = ownerUuid;
      this.m_6596_();
   }

   public Item getDemandedItem() {
      return this.demandedItem;
   }

   public int getRemainingAmount() {
      return this.remainingAmount;
   }

   public double getMultiplier() {
      return this.multiplier;
   }

   /**
    * A null item becomes Items.f_41852_, so the demandedItem field is never null after this call;
    * sendUpdates then pushes the new values.
    */
   public void syncFromSavedData(Item demandedItem, int remainingAmount, double multiplier) {
      this.demandedItem = demandedItem != null ? demandedItem : Items.f_41852_;
      this.remainingAmount = remainingAmount;
      this.multiplier = multiplier;
      this.sendUpdates();
   }

   /**
    * Does nothing while the tile has no level.
    */
   public void sendUpdates() {
      if (this.f_58857_ != null) {
         this.m_6596_();
         this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
      }
   }

   /**
    * Runs only on the server, and only for a tile with an owner. The saved data, not the fields,
    * decides the demand: if it has no item, has Items.f_41852_ or has a remaining count of 0, the
    * cached fields keep their old values and nothing is pulled.
    */
   public static void tick(Level level, BlockPos pos, BlockState state, GreedCauldronTileEntity tile) {
      if (!level.m_5776_() && level instanceof ServerLevel serverLevel) {
         if (tile.ownerUuid == null) {
            return;
         }

         PlayerGreedCauldronData data = PlayerGreedCauldronData.get(serverLevel);
         Item demanded = data.getDemandedItem(tile.ownerUuid);
         int remaining = data.getRemainingAmount(tile.ownerUuid);
         if (demanded != null && demanded != Items.f_41852_ && remaining > 0) {
            tile.demandedItem = demanded;
            tile.remainingAmount = remaining;
            tile.pullNearbyItems(serverLevel, data, demanded, remaining);
         }
      }
   }

   /**
    * Every matching entity in the box is pulled, but only those passing isItemInRange are
    * consumed. The local remaining count drops after each consumption, so later entities take only
    * what is still owed.
    */
   private void pullNearbyItems(ServerLevel level, PlayerGreedCauldronData data, Item demanded, int remaining) {
      List<ItemEntity> itemEntities = level.m_6443_(
         ItemEntity.class, this.getAABB(PULL_RANGE), entity -> entity.m_32055_().m_41720_() == demanded
      );
      boolean consumed = false;

      for (ItemEntity itemEntity : itemEntities) {
         this.moveItemTowardCauldron(itemEntity);
         if (this.isItemInRange(itemEntity.m_142538_())) {
            ItemStack entityStack = itemEntity.m_32055_();
            // With a dropped stack of 10 and 3 still owed, 3 are consumed and the entity keeps 7;
            // an emptied entity is handled by m_146870_.
            int consumable = Math.min(entityStack.m_41613_(), remaining);
            entityStack.m_41774_(consumable);
            if (entityStack.m_41619_()) {
               itemEntity.m_146870_();
            }

            spawnConsumeParticles(level, this.f_58858_);
            boolean demandCompleted = data.consumeItems(this.ownerUuid, consumable);
            remaining -= consumable;
            consumed = true;
            // Returning here keeps the rest of the list from being fed against the demand that was
            // just replaced; syncAllCauldrons has already run for the new demand.
            if (demandCompleted) {
               int greedTier = PlayerGreedTreeData.get(level).getGreedTier(this.ownerUuid);
               int coinOutput = ModConfigs.GREED_CAULDRON.rollCoinOutput(demanded, greedTier, level.f_46441_);
               ItemStack coinStack = new ItemStack(ModItems.GREED_COIN, coinOutput);
               outputCoinStack(this, coinStack);
               data.rollNewDemand(this.ownerUuid, greedTier);
               data.syncAllCauldrons(this.ownerUuid, level);
               return;
            }
         }
      }

      // Syncs once per tick, and only when something was consumed.
      if (consumed) {
         data.syncAllCauldrons(this.ownerUuid, level);
      }
   }

   /**
    * The speed is PULL_SPEED times 0.05, i.e. 0.075, and the three components of the resulting
    * vector are passed to the entity.
    */
   private void moveItemTowardCauldron(ItemEntity itemEntity) {
      float speed = PULL_SPEED * 0.05F;
      Vec3 target = Vec3.m_82512_(this.f_58858_);
      Vec3 current = itemEntity.m_20182_();
      Vec3 velocity = target.m_82546_(current).m_82541_().m_82490_((double)speed);
      itemEntity.m_5997_(velocity.f_82479_, velocity.f_82480_, velocity.f_82481_);
   }

   /**
    * Compares m_123331_ of the item's block position and the cauldron's position with 4.0.
    */
   private boolean isItemInRange(BlockPos itemPos) {
      return itemPos.m_123331_(this.f_58858_) <= 4.0;
   }

   /**
    * The box is centred on the block's middle; for a block at (10, 64, 10) and range 4, x runs
    * from 6.5 to 14.5, and y and z work the same way.
    */
   private AABB getAABB(double range) {
      return new AABB(
         this.f_58858_.m_123341_() + 0.5 - range,
         this.f_58858_.m_123342_() + 0.5 - range,
         this.f_58858_.m_123343_() + 0.5 - range,
         this.f_58858_.m_123341_() + 0.5 + range,
         this.f_58858_.m_123342_() + 0.5 + range,
         this.f_58858_.m_123343_() + 0.5 + range
      );
   }

   /**
    * Asks the block entity below for an item handler on its UP face and inserts with stacking. A
    * remainder that does not fit is dropped with Block.m_49840_ at m_7494_ of the cauldron
    * position, and the whole stack is dropped there when no handler is found.
    */
   public static void outputCoinStack(GreedCauldronTileEntity tile, ItemStack coinStack) {
      BlockPos belowPos = tile.f_58858_.m_7495_();
      BlockEntity belowEntity = tile.f_58857_.m_7702_(belowPos);
      if (belowEntity != null) {
         LazyOptional<IItemHandler> capability = belowEntity.getCapability(CapabilityItemHandler.ITEM_HANDLER_CAPABILITY, Direction.UP);
         if (capability.isPresent()) {
            // Cannot throw here, because isPresent was checked just above.
            IItemHandler handler = capability.orElseThrow(IllegalStateException::new);
            ItemStack remainder = ItemHandlerHelper.insertItemStacked(handler, coinStack, false);
            if (!remainder.m_41619_()) {
               Block.m_49840_(tile.f_58857_, tile.f_58858_.m_7494_(), remainder);
            }

            return;
         }
      }

      Block.m_49840_(tile.f_58857_, tile.f_58858_.m_7494_(), coinStack);
   }

   public static void spawnConsumeParticles(ServerLevel level, BlockPos pos) {
      level.m_8767_(
         GREEN_PARTICLES,
         pos.m_123341_() + 0.5,
         pos.m_123342_() + 0.7,
         pos.m_123343_() + 0.5,
         6,
         0.2,
         0.15,
         0.2,
         0.02
      );
   }

   /**
    * OwnerUuid is written only when set and DemandedItem only when the item has a registry key,
    * while RemainingAmount and Multiplier are always written.
    */
   protected void m_183515_(@NotNull CompoundTag tag) {
      super.m_183515_(tag);
      if (this.ownerUuid != null) {
         tag.m_128362_("OwnerUuid", this.ownerUuid);
      }

      if (this.demandedItem != null && this.demandedItem != Items.f_41852_) {
         ResourceLocation itemKey = ForgeRegistries.ITEMS.getKey(this.demandedItem);
         if (itemKey != null) {
            tag.m_128359_("DemandedItem", itemKey.toString());
         }
      }

      tag.m_128405_("RemainingAmount", this.remainingAmount);
      tag.m_128347_("Multiplier", this.multiplier);
   }

   /**
    * A tag without DemandedItem, or with an id that has no colon, leaves demandedItem as it was. A
    * missing Multiplier becomes 1.0, so older tags still load with a neutral multiplier.
    */
   public void m_142466_(@NotNull CompoundTag tag) {
      super.m_142466_(tag);
      if (tag.m_128403_("OwnerUuid")) {
         this.ownerUuid = tag.m_128342_("OwnerUuid");
      }

      if (tag.m_128441_("DemandedItem")) {
         String demandedItemId = tag.m_128461_("DemandedItem");
         // 58 is ':', splitting namespace and path
         int colonIdx = demandedItemId.indexOf(58);
         if (colonIdx >= 0) {
            this.demandedItem = ForgeRegistries.ITEMS
               .getValue(new ResourceLocation(demandedItemId.substring(0, colonIdx), demandedItemId.substring(colonIdx + 1)));
         }
      }

      this.remainingAmount = tag.m_128451_("RemainingAmount");
      this.multiplier = tag.m_128441_("Multiplier") ? tag.m_128459_("Multiplier") : 1.0;
   }

   @NotNull
   public ClientboundBlockEntityDataPacket getUpdatePacket() {
      // The packet content comes from m_187482_, the same call m_5995_ returns, so the update
      // packet and the update tag carry the same data.
      return ClientboundBlockEntityDataPacket.m_195642_(this, BlockEntity::m_187482_);
   }

   @NotNull
   public CompoundTag m_5995_() {
      return this.m_187482_();
   }

   public AABB getRenderBoundingBox() {
      // The box runs from the block position to the position offset by (1, 2, 1).
      return new AABB(this.f_58858_, this.f_58858_.m_142082_(1, 2, 1));
   }

   @NotNull
   public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
      // Only horizontal faces get the insert handler. UP, DOWN and a null side fall through to the
      // parent, and outputCoinStack asks the block below for its UP face.
      if (cap == CapabilityItemHandler.ITEM_HANDLER_CAPABILITY && side != null && side != Direction.UP && side != Direction.DOWN) {
         return this.sideHandler.cast();
      } else {
         return super.getCapability(cap, side);
      }
   }

   public void invalidateCaps() {
      super.invalidateCaps();
      this.sideHandler.invalidate();
   }

   @NotNull
   public Packet m_183216_() {
      return (Packet)this.getUpdatePacket();
   }

   /**
    * Presents one slot that always reads as empty and from which nothing can be extracted, so
    * inserted items can only be consumed by the demand.
    */
   private static class SideInputHandler implements IItemHandler {
      private final GreedCauldronTileEntity tile;

      SideInputHandler(GreedCauldronTileEntity tile) {
         this.tile = tile;
      }

      @Override
      public int getSlots() {
         return 1;
      }

      @NotNull
      @Override
      public ItemStack getStackInSlot(int slot) {
         return ItemStack.f_41583_;
      }

      @NotNull
      @Override
      public ItemStack insertItem(int slot, @NotNull ItemStack stack, boolean simulate) {
         // Returns the stack untouched when there is no owner or level, on the client, or when no
         // demand is active.
         if (this.tile.ownerUuid != null && this.tile.f_58857_ != null && !this.tile.f_58857_.m_5776_()) {
            if (!(this.tile.f_58857_ instanceof ServerLevel serverLevel)) {
               return stack;
            } else {
               PlayerGreedCauldronData data = PlayerGreedCauldronData.get(serverLevel);
               Item demanded = data.getDemandedItem(this.tile.ownerUuid);
               int remaining = data.getRemainingAmount(this.tile.ownerUuid);
               if (demanded != null && demanded != Items.f_41852_ && remaining > 0) {
                  if (stack.m_41720_() != demanded) {
                     return stack;
                  } else {
                     int consumable = Math.min(stack.m_41613_(), remaining);
                     // A simulated insert changes no saved data and spawns no particles, but it
                     // reports the same remainder a real insert would.
                     if (!simulate) {
                        GreedCauldronTileEntity.spawnConsumeParticles(serverLevel, this.tile.f_58858_);
                        boolean demandCompleted = data.consumeItems(this.tile.ownerUuid, consumable);
                        if (demandCompleted) {
                           int greedTier = PlayerGreedTreeData.get(serverLevel).getGreedTier(this.tile.ownerUuid);
                           int coinOutput = ModConfigs.GREED_CAULDRON.rollCoinOutput(demanded, greedTier, serverLevel.f_46441_);
                           ItemStack coinStack = new ItemStack(ModItems.GREED_COIN, coinOutput);
                           GreedCauldronTileEntity.outputCoinStack(this.tile, coinStack);
                           data.rollNewDemand(this.tile.ownerUuid, greedTier);
                           data.syncAllCauldrons(this.tile.ownerUuid, serverLevel);
                        } else {
                           data.syncAllCauldrons(this.tile.ownerUuid, serverLevel);
                        }
                     }

                     // With a stack of 10 and 3 still owed, a copy of 7 is handed back; with a
                     // stack of 2 and 5 owed, the empty stack is returned.
                     return consumable >= stack.m_41613_()
                        ? ItemStack.f_41583_
                        : ItemHandlerHelper.copyStackWithSize(stack, stack.m_41613_() - consumable);
                  }
               } else {
                  return stack;
               }
            }
         } else {
            return stack;
         }
      }

      @NotNull
      @Override
      public ItemStack extractItem(int slot, int amount, boolean simulate) {
         return ItemStack.f_41583_;
      }

      @Override
      public int getSlotLimit(int slot) {
         return 64;
      }

      @Override
      public boolean isItemValid(int slot, @NotNull ItemStack stack) {
         // Checks only that the item matches the demand. The remaining count is not checked here,
         // so insertItem may still hand the stack back.
         if (this.tile.ownerUuid != null && this.tile.f_58857_ != null) {
            if (!(this.tile.f_58857_ instanceof ServerLevel serverLevel)) {
               return false;
            } else {
               PlayerGreedCauldronData data = PlayerGreedCauldronData.get(serverLevel);
               Item demanded = data.getDemandedItem(this.tile.ownerUuid);
               return demanded != null && stack.m_41720_() == demanded;
            }
         } else {
            return false;
         }
      }
   }
}
