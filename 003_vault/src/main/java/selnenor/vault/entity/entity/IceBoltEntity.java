/*
 * Defines a gravity-free arrow projectile that cannot be picked up, can pass through several
 * entities, keeps track of the ones it has struck and hands each impact to a callback from its
 * creator. A creator builds it with the owner, a synced model choice and the callback. It can then
 * set travel range, PvP permission, lucky-hit mode and entities to skip. Each tick spawns trail
 * particles on the client and, on the server, discards the bolt once it is beyond its range. Each
 * impact damages the target through a shotgun-style helper, records its id, runs the callback and
 * removes the bolt once the pierce limit is exceeded. The recorded ids both block repeat hits and
 * count toward that limit.
 */
package selnenor.vault.entity.entity;

import selnenor.vault.event.ActiveFlags;
import selnenor.vault.init.ModEntities;
import selnenor.vault.init.ModParticles;
import selnenor.vault.util.damage.AttackScaleHelper;
import selnenor.vault.util.damage.DamageUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public class IceBoltEntity extends AbstractArrow {

   /**
    * Synced model index, defined as -1, so getModel yields null until setModel runs.
    */
   private static final EntityDataAccessor<Integer> MODEL = SynchedEntityData.m_135353_(
      IceBoltEntity.class, EntityDataSerializers.f_135028_
   );
   private static final EntityDataAccessor<Boolean> ALLOW_PVP = SynchedEntityData.m_135353_(
      IceBoltEntity.class, EntityDataSerializers.f_135035_
   );
   /**
    * Runs after the vanilla handling of each impact; the type-only constructor installs a no-op,
    * so a bolt built that way calls nothing.
    */
   private final Consumer<HitResult> onHit;
   /**
    * Motion captured right after shooting, written to and read back from saved data.
    */
   private Vec3 velocity;
   private Vec3 origin;
   /**
    * Zero or less turns off the range check in the tick.
    */
   private double maxTravelDistance;
   private boolean allowLuckyHit;
   /**
    * Holds the ids of entities already struck or explicitly ignored; both kinds count toward the
    * pierce limit in the hit handler.
    */
   private final Set<Integer> hitEntityIds = new HashSet<>();

   public IceBoltEntity(EntityType<? extends AbstractArrow> type, Level world) {
      super((EntityType)type, world);
      this.onHit = hitResult -> {};
      this.initialize();
   }

   /**
    * Takes its level from the thrower; setModel calls ordinal() on the model, so it must not be
    * null.
    */
   public IceBoltEntity(LivingEntity thrower, Model model, Consumer<HitResult> onHit) {
      super(ModEntities.ICE_BOLT, thrower, thrower.m_183503_());
      this.setModel(model);
      this.onHit = onHit;
      this.initialize();
   }

   @Override
   public void m_37251_(Entity shooter, float xRot, float yRot, float roll, float speed, float inaccuracy) {
      super.m_37251_(shooter, xRot, yRot, roll, speed, inaccuracy);
      // Records the motion the superclass derived from the angles and speed, so the value only
      // means something after shooting.
      this.velocity = this.m_20184_();
   }

   private void initialize() {
      this.velocity = Vec3.f_82478_;
      this.origin = Vec3.f_82478_;
      this.maxTravelDistance = 0.0;
      // Shared setup gives zero vectors and range, no pickup, no gravity and a base damage of 0,
      // so hits deal 0 until a caller sets a base damage.
      this.f_36705_ = Pickup.DISALLOWED;
      this.m_20242_(true);
      this.m_36781_(0.0);
   }

   public Model getModel() {
      int i = this.f_19804_.m_135370_(MODEL);
      // Stored indices out of range, including the default -1, give null instead of throwing.
      return i >= 0 && i < Model.values().length ? Model.values()[i] : null;
   }

   public void setModel(Model model) {
      this.f_19804_.m_135381_(MODEL, model.ordinal());
   }

   public void setAllowLuckyHit(boolean allowLuckyHit) {
      this.allowLuckyHit = allowLuckyHit;
   }

   public boolean allowLuckyHit() {
      return this.allowLuckyHit;
   }

   public void ignoreEntity(Entity entity) {
      // An entity marked here is never hit and also counts toward the pierce limit.
      this.hitEntityIds.add(entity.m_142049_());
   }

   public void setMaxTravelDistance(double maxTravelDistance) {
      this.maxTravelDistance = maxTravelDistance;
      // The current position becomes the origin, so call this after the bolt is placed at its
      // start; calling it again resets the origin.
      this.origin = this.m_20182_();
   }

   public void setAllowPvP(boolean allowPvP) {
      this.f_19804_.m_135381_(ALLOW_PVP, allowPvP);
   }

   public boolean allowsPvP() {
      return this.f_19804_.m_135370_(ALLOW_PVP);
   }

   protected void m_8097_() {
      super.m_8097_();
      this.f_19804_.m_135372_(MODEL, -1);
      this.f_19804_.m_135372_(ALLOW_PVP, false);
   }

   public byte m_36796_() {
      return super.m_36796_();
   }

   public void m_8119_() {
      // Client-only trail, skipped while the bolt is stuck in a block and during its first two
      // ticks.
      if (this.f_19853_.m_5776_() && !this.f_36703_ && this.f_19797_ > 2) {
         ParticleEngine manager = Minecraft.m_91087_().f_91061_;

         for (int i = 1; i <= 4; i++) {
            // Particle i sits at position plus motion/i: with motion (4,0,0) the four land 4, 2,
            // 1.33 and 1 blocks ahead along x.
            Particle p = manager.m_107370_(
               ModParticles.ENDER_ANCHOR.get(),
               this.m_20182_().f_82479_ + this.m_20184_().f_82479_ / i,
               this.m_20182_().f_82480_ + this.m_20184_().f_82480_ / i,
               this.m_20182_().f_82481_ + this.m_20184_().f_82481_ / i,
               0.0,
               0.0,
               0.0
            );
            if (p != null) {
               // A coin flip picks either a darker, larger particle or a paler, smaller one.
               if (this.f_19796_.nextBoolean()) {
                  p.m_107253_(0.6F, 0.7F, 0.9F);
                  p.m_6569_(1.0F);
               } else {
                  p.m_107253_(0.7F, 0.8F, 1.0F);
                  p.m_6569_(0.45F);
               }
            }
         }
      }

      super.m_8119_();
      // Discard the bolt once it has flown farther than the allowed distance from where it started
      if (!this.f_19853_.m_5776_()
         && this.maxTravelDistance > 0.0
         && this.origin.m_82557_(this.m_20182_()) > this.maxTravelDistance * this.maxTravelDistance) {
         // Squared distances avoid a square root: with a range of 10 the bolt is discarded once
         // the squared distance exceeds 100, that is, once it is more than 10 blocks from the
         // origin.
         this.m_142687_(RemovalReason.DISCARDED);
      }

      this.m_6901_();
   }

   protected void m_6532_(@NotNull HitResult result) {
      Runnable run = () -> {
         // Lucky-hit mode resets the owning player's last attack scale to full before any damage
         // is applied.
         if (this.allowLuckyHit) {
            Entity owner = this.m_37282_();
            if (owner instanceof Player) {
               Player player = (Player)owner;
               AttackScaleHelper.setLastAttackScale(player, 1.0F);
            }
         }

         // The superclass passes entity hits on to the entity-hit handler below, which records the
         // target id, so the count checked afterwards already includes this hit.
         super.m_6532_(result);
         if (this.f_19853_.m_5776_()) {
            ParticleEngine manager = Minecraft.m_91087_().f_91061_;

            for (int i = 1; i <= 12; i++) {
               // A denser burst of 12 particles, spaced like the trail but at larger scales.
               Particle p = manager.m_107370_(
                  ModParticles.ENDER_ANCHOR.get(),
                  this.m_20182_().f_82479_ + this.m_20184_().f_82479_ / i,
                  this.m_20182_().f_82480_ + this.m_20184_().f_82480_ / i,
                  this.m_20182_().f_82481_ + this.m_20184_().f_82481_ / i,
                  0.0,
                  0.0,
                  0.0
               );
               if (p != null) {
                  if (this.f_19796_.nextBoolean()) {
                     p.m_107253_(0.6F, 0.7F, 0.9F);
                     p.m_6569_(1.5F);
                  } else {
                     p.m_107253_(0.7F, 0.8F, 1.0F);
                     p.m_6569_(0.7F);
                  }
               }
            }
         }

         this.onHit.accept(result);
         // With a pierce level of 2 the bolt survives two recorded ids and is discarded once the
         // set holds three; a level of 0 discards it on the first impact.
         if (this.m_36796_() <= 0 || this.hitEntityIds.size() > this.m_36796_()) {
            this.m_142687_(RemovalReason.DISCARDED);
         }
      };
      if (this.allowLuckyHit) {
         run.run();
      } else {
         // Otherwise the whole impact, damage and callback included, is skipped while an area
         // attack is already active.
         ActiveFlags.IS_AOE_ATTACKING.runIfNotSet(run);
      }
   }

   protected void m_5790_(EntityHitResult result) {
      Entity target = result.m_82443_();
      if (target != null) {
         Entity owner = this.m_37282_();
         // Uses the bolt itself in place of an owner when none is set.
         DamageSource source = owner != null ? DamageSource.m_19346_(this, owner) : DamageSource.m_19346_(this, this);
         Vec3 motion = this.m_20184_();
         // Damage equals the bolt's base damage, and the motion saved before the damage step is
         // restored afterwards, so anything that step does to the bolt's motion is undone.
         DamageUtil.shotgunAttack(target, entity -> entity.m_6469_(source, (float)this.m_36789_()));
         this.m_20256_(motion);
         this.hitEntityIds.add(target.m_142049_());
      }
   }

   protected boolean m_5603_(Entity target) {
      // Rejects ids that are already recorded or ignored and any entity that is not living. A
      // player-owned bolt may hit another player only when PvP is allowed; all other cases go to
      // the superclass checks.
      if (this.hitEntityIds.contains(target.m_142049_())) {
         return false;
      } else if (!(target instanceof LivingEntity)) {
         return false;
      } else {
         boolean isShotByPlayer = this.m_37282_() instanceof Player;
         boolean isHittingPlayer = target instanceof Player;
         boolean canHitPlayers = this.allowsPvP();
         return isShotByPlayer && isHittingPlayer && !canHitPlayers ? false : super.m_5603_(target);
      }
   }

   protected void m_20157_() {
   }

   public boolean m_6072_() {
      return false;
   }

   protected SoundEvent m_7239_() {
      return SoundEvents.f_11983_;
   }

   protected ItemStack m_7941_() {
      return ItemStack.f_41583_;
   }

   public void m_7380_(CompoundTag compound) {
      super.m_7380_(compound);
      CompoundTag velocityNbt = new CompoundTag();
      velocityNbt.m_128347_("x", this.velocity.f_82479_);
      velocityNbt.m_128347_("y", this.velocity.f_82480_);
      velocityNbt.m_128347_("z", this.velocity.f_82481_);
      compound.m_128365_("velocity", velocityNbt);
      CompoundTag originNbt = new CompoundTag();
      originNbt.m_128347_("x", this.origin.f_82479_);
      originNbt.m_128347_("y", this.origin.f_82480_);
      originNbt.m_128347_("z", this.origin.f_82481_);
      compound.m_128365_("origin", originNbt);
      compound.m_128347_("maxTravelDistance", this.maxTravelDistance);
   }

   public void m_7378_(CompoundTag compound) {
      super.m_7378_(compound);
      // Missing keys read as empty tags and zeros, so data without these entries restores zero
      // vectors and turns off the range check.
      CompoundTag velocityNbt = compound.m_128469_("velocity");
      this.velocity = new Vec3(velocityNbt.m_128459_("x"), velocityNbt.m_128459_("y"), velocityNbt.m_128459_("z"));
      CompoundTag originNbt = compound.m_128469_("origin");
      this.origin = new Vec3(originNbt.m_128459_("x"), originNbt.m_128459_("y"), originNbt.m_128459_("z"));
      this.maxTravelDistance = compound.m_128459_("maxTravelDistance");
   }

   protected float m_6882_() {
      // Water slowdown factor: 0.99 keeps nearly full speed underwater, compared with 0.6 for
      // vanilla arrows.
      return 0.99F;
   }

   public boolean m_6000_(double x, double y, double z) {
      // Rendered at any distance.
      return true;
   }

   public static enum Model {
      ARROW,
      CHUNK;
   }
}
