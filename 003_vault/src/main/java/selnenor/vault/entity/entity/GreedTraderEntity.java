/*
 * A mob that stays in place, with a movement speed attribute of 0 and health 20, and whose only
 * goal is to look at players within 8 blocks. A right click by a ServerPlayer passes that player
 * to PlayerGreedTraderData, which opens their greed shop. The anchor position is set from outside
 * and is kept only through save and load.
 */
package selnenor.vault.entity.entity;

import javax.annotation.Nullable;

import selnenor.vault.world.data.PlayerGreedTraderData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * The trader a greedy anchor summons. It stands on its anchor, watching nearby players, and keeps
 * the anchor's position with its save.
 */
public class GreedTraderEntity extends PathfinderMob {
   @Nullable
   private BlockPos anchorPos;

   public GreedTraderEntity(EntityType<? extends GreedTraderEntity> type, Level level) {
      super(type, level);
   }

   public static AttributeSupplier.Builder createAttributes() {
      return PathfinderMob.m_21552_().m_22268_(Attributes.f_22276_, 20.0).m_22268_(Attributes.f_22279_, 0.0);
   }

   protected void m_8099_() {
      this.f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, 8.0F));
   }

   /** A player's right click opens that player's greed shop. */
   protected InteractionResult m_6071_(Player player, InteractionHand hand) {
      // Any other Player object skips the shop and just returns a result.
      if (player instanceof ServerPlayer serverPlayer) {
         PlayerGreedTraderData.get(serverPlayer.m_183503_()).openTrader(serverPlayer);
      }
      return InteractionResult.m_19078_(this.f_19853_.f_46443_);
   }

   public void setAnchorPos(BlockPos anchorPos) {
      this.anchorPos = anchorPos;
   }

   public void m_7380_(CompoundTag tag) {
      super.m_7380_(tag);
      // With no anchor the key is left out, and loading such a tag sets the anchor back to null,
      // so a missing anchor survives a save and load unchanged.
      if (this.anchorPos != null) {
         tag.m_128365_("AnchorPos", NbtUtils.m_129224_(this.anchorPos));
      }
   }

   public void m_7378_(CompoundTag tag) {
      super.m_7378_(tag);
      this.anchorPos = tag.m_128441_("AnchorPos") ? NbtUtils.m_129239_(tag.m_128469_("AnchorPos")) : null;
   }
}
