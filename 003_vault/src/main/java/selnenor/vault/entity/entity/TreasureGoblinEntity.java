/*
 * A monster that flees nearby players until one damages it. The first player hit on the server is
 * recorded, starts a countdown from calcDisappearTicks and gives the goblin an effect that lasts
 * as long. While alive, each tick lowers the countdown; once it is used up the goblin is discarded
 * on the server, and the recorded player gets a message and a sound. useAttackGoals, called from
 * outside, swaps the fleeing goals for melee chasing.
 */
package selnenor.vault.entity.entity;

import selnenor.vault.init.ModSounds;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsTargetGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class TreasureGoblinEntity extends Monster {
   /**
    * Counts down only after a player has hit the goblin, and is only checked then.
    */
   protected int disappearTick;
   protected boolean shouldDisappear;
   /**
    * Set once, by the first server-side player hit; its being non-null is what isHitByPlayer
    * reports.
    */
   protected Player lastAttackedPlayer;

   public TreasureGoblinEntity(EntityType<? extends Monster> type, Level worldIn) {
      super(type, worldIn);
   }

   protected void m_8099_() {
      // Flees any player within 6 blocks, at walk speed 1.7 and sprint speed 2.0.
      this.f_21345_.m_25352_(3, new AvoidEntityGoal<>(this, Player.class, 6.0F, 1.7F, 2.0));
      this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 20.0F));
      this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
   }

   /**
    * Both goal selectors are emptied first, so the fleeing goals from m_8099_ stop; the goblin
    * then attacks players and whoever hurt it.
    */
   public void useAttackGoals() {
      this.f_21345_.m_148096_();
      this.f_21346_.m_148096_();
      this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.0, true));
      this.f_21345_.m_25352_(2, new MoveTowardsTargetGoal(this, 0.9, 32.0F));
      this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 6.0F));
      this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
      this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
      this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal(this, Player.class, true));
   }

   public boolean isHitByPlayer() {
      return this.lastAttackedPlayer != null;
   }

   /**
    * Fixed at 200 ticks whichever player hit it; subclasses can override it.
    */
   protected int calcDisappearTicks(Player player) {
      return 200;
   }

   /**
    * Only the first player hit starts the timer; later hits never reset it. Every hit, from any
    * source, still goes on to the parent's damage handling.
    */
   public boolean m_6469_(DamageSource source, float amount) {
      Entity entity = source.m_7639_();
      if (entity instanceof Player) {
         Player player = (Player)entity;
         if (!entity.f_19853_.f_46443_ && !this.isHitByPlayer()) {
            this.lastAttackedPlayer = player;
            this.disappearTick = this.calcDisappearTicks(player);
            this.m_7292_(new MobEffectInstance(MobEffects.f_19619_, this.disappearTick));
         }
      }

      return super.m_6469_(source, amount);
   }

   public void m_8119_() {
      super.m_8119_();
      if (this.m_6084_()) {
         if (this.isHitByPlayer()) {
            // Checked before the decrement, so a countdown of 200 sets the flag on the 201st tick
            // after the hit.
            if (this.disappearTick <= 0) {
               this.shouldDisappear = true;
            }

            this.disappearTick--;
         }

         // Removal happens only on the server; the client never records a player, so it never
         // counts down.
         if (this.f_19853_ instanceof ServerLevel serverLevel && this.shouldDisappear) {
            this.disappear(serverLevel);
         }
      }
   }

   /**
    * The goblin is discarded before the notice. The player gets a tinted action-bar message and a
    * sound; the world plays the same sound with that player passed as the source, for nearby
    * listeners. With no recorded player, the sound is played in the world for everyone.
    */
   public void disappear(ServerLevel world) {
      this.m_142467_(RemovalReason.DISCARDED);
      if (this.lastAttackedPlayer != null) {
         TranslatableComponent bailText = (TranslatableComponent)new TranslatableComponent("message.the_vault.goblin_escaped")
            .m_130948_(Style.f_131099_.m_131148_(TextColor.m_131266_(8042883)));
         this.lastAttackedPlayer.m_5661_(bailText, true);
         this.lastAttackedPlayer.m_6330_(ModSounds.GOBLIN_BAIL, SoundSource.MASTER, 0.7F, 1.0F);
         world.m_6263_(
            this.lastAttackedPlayer, this.m_20185_(), this.m_20186_(), this.m_20189_(), ModSounds.GOBLIN_BAIL, SoundSource.MASTER, 0.7F, 1.0F
         );
      } else {
         world.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), ModSounds.GOBLIN_BAIL, SoundSource.MASTER, 0.7F, 1.0F);
      }
   }

   @Nullable
   protected SoundEvent m_7515_() {
      return ModSounds.GOBLIN_IDLE;
   }

   public SoundEvent m_5592_() {
      return ModSounds.GOBLIN_DEATH;
   }

   public SoundEvent m_7975_(@Nonnull DamageSource damageSourceIn) {
      return ModSounds.GOBLIN_HURT;
   }
}
