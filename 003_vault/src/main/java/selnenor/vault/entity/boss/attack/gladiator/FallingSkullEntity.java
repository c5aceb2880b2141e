package selnenor.vault.entity.boss.attack.gladiator;

import selnenor.vault.init.ModEntities;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import lombok.Generated;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.PlayState;
import software.bernie.geckolib3.core.builder.AnimationBuilder;
import software.bernie.geckolib3.core.builder.ILoopType;
import software.bernie.geckolib3.core.controller.AnimationController;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;
import software.bernie.geckolib3.core.manager.AnimationData;
import software.bernie.geckolib3.core.manager.AnimationFactory;
import software.bernie.geckolib3.util.GeckoLibUtil;

public class FallingSkullEntity extends Entity implements IAnimatable {

   private static final EntityDataAccessor<Float> DAMAGE;
   private static final EntityDataAccessor<Float> ROTATION_SPEED;
   private static final AnimationBuilder FALL_ANIM;
   private final AnimationFactory factory = GeckoLibUtil.createFactory(this);
   private int ticksAlive = 0;
   @Nullable
   private UUID ownerUUID;
   private float spinAngle = 0.0F;
   private static final int MAX_LIFETIME = 200; // 10 seconds to find ground
   private static final float FALL_SPEED = 0.6F;
   private static final float DAMAGE_RADIUS = 1.5F;

   public FallingSkullEntity(EntityType<?> entityType, Level level) {
      super(entityType, level);
      this.f_19794_ = false;
   }

   public FallingSkullEntity(Level level, Vec3 position, float damage, @Nullable LivingEntity owner) {
      this(ModEntities.FALLING_SKULL, level);

      // Spawn at the given position
      this.m_146884_(position);

      this.f_19804_.m_135381_(DAMAGE, damage);
      this.f_19804_.m_135381_(ROTATION_SPEED, 15.0F + level.f_46441_.nextFloat() * 10.0F);
      if (owner != null) {
         this.ownerUUID = owner.m_142081_();
      }
   }

   protected void m_8097_() {
      this.f_19804_.m_135372_(DAMAGE, 10.0F);
      this.f_19804_.m_135372_(ROTATION_SPEED, 20.0F);
   }

   @Override
   public void m_8119_() {
      super.m_8119_();

      this.ticksAlive++;

      // Despawn after max lifetime
      if (this.ticksAlive > MAX_LIFETIME) {
         this.m_146870_();
         return;
      }

      // Visual rotation
      this.spinAngle += this.f_19804_.m_135370_(ROTATION_SPEED);
      if (this.spinAngle > 360.0F) {
         this.spinAngle -= 360.0F;
      }

      // Fall downward
      Vec3 motion = new Vec3(0.0, -FALL_SPEED, 0.0);
      this.m_20256_(motion);
      this.m_6478_(MoverType.SELF, motion);

      if (this.f_19853_.f_46443_) {
         this.spawnParticles();
         return;
      }

      // Check for ground collision
      if (this.m_20096_() || this.m_20069_()) {
         this.onImpact();
         return;
      }

      // Still falling: check for a direct hit on a player
      this.checkPlayerCollision();
   }

   private void spawnParticles() {
      // Trail particles
      if (this.ticksAlive % 4 == 0) {
         double offsetX = (f_19796_.nextDouble() - 0.5) * 0.5;
         double offsetZ = (f_19796_.nextDouble() - 0.5) * 0.5;
         this.f_19853_.m_7106_(
            ParticleTypes.f_123759_,
            this.m_20185_() + offsetX,
            this.m_20186_() + 0.5,
            this.m_20189_() + offsetZ,
            0.0, 0.05, 0.0
         );
      }

      // Occasional particle at center
      if (this.ticksAlive % 10 == 0) {
         this.f_19853_.m_7106_(
            ParticleTypes.f_123762_,
            this.m_20185_(),
            this.m_20186_() + 0.3,
            this.m_20189_(),
            0.0, 0.02, 0.0
         );
      }
   }

   private void checkPlayerCollision() {
      AABB hitBox = this.m_142469_().m_82400_(0.5);
      List<Player> players = this.f_19853_.m_45976_(Player.class, hitBox);

      for (Player player : players) {
         if (!player.m_5833_() && !player.m_7500_()) {
            this.dealDamage(player);
            this.onImpact();
            return;
         }
      }
   }

   private void dealDamage(LivingEntity target) {
      float damage = this.f_19804_.m_135370_(DAMAGE);

      Entity owner = this.getOwner();
      DamageSource source = owner instanceof LivingEntity living
         ? DamageSource.m_19370_(living)
         : DamageSource.f_19319_;

      target.m_6469_(source, damage);

      // Knockback
      Vec3 knockback = target.m_20182_().m_82546_(this.m_20182_()).m_82541_();
      target.m_20256_(target.m_20184_().m_82520_(
         knockback.f_82479_ * 0.6,
         0.3,
         knockback.f_82481_ * 0.6
      ));
      target.f_19812_ = true;
      target.f_19864_ = true;
   }

   private void onImpact() {
      if (this.f_19853_ instanceof ServerLevel serverLevel) {
         // Impact sound
         serverLevel.m_6263_(
            null,
            this.m_20185_(),
            this.m_20186_(),
            this.m_20189_(),
            SoundEvents.f_12381_,
            SoundSource.HOSTILE,
            1.0F, 0.8F + f_19796_.nextFloat() * 0.4F
         );

         // Impact particles
         for (int i = 0; i < 15; i++) {
            double angle = f_19796_.nextDouble() * Math.PI * 2;
            double radius = f_19796_.nextDouble() * 0.8;
            serverLevel.m_8767_(
               ParticleTypes.f_123759_,
               this.m_20185_() + Math.cos(angle) * radius,
               this.m_20186_() + f_19796_.nextDouble() * 0.5,
               this.m_20189_() + Math.sin(angle) * radius,
               1, 0.0, 0.1, 0.0, 0.05
            );
         }

         // Extra particles on impact
         for (int i = 0; i < 8; i++) {
            serverLevel.m_8767_(
               ParticleTypes.f_123755_,
               this.m_20185_() + (f_19796_.nextDouble() - 0.5) * 0.6,
               this.m_20186_() + f_19796_.nextDouble() * 0.3,
               this.m_20189_() + (f_19796_.nextDouble() - 0.5) * 0.6,
               1, 0.0, 0.05, 0.0, 0.02
            );
         }

         // Area damage at impact
         List<LivingEntity> nearby = serverLevel.m_6443_(
            LivingEntity.class,
            this.m_142469_().m_82400_(DAMAGE_RADIUS),
            e -> e instanceof Player
         );

         float damage = this.f_19804_.m_135370_(DAMAGE);
         for (LivingEntity entity : nearby) {
            double dist = this.m_20270_(entity);
            float splashDamage = damage * 0.5F * (float)(1.0 - dist / 2.0);

            if (splashDamage > 0) {
               Entity owner = this.getOwner();
               DamageSource source = owner instanceof LivingEntity living
                  ? DamageSource.m_19370_(living)
                  : DamageSource.f_19319_;

               entity.m_6469_(source, splashDamage);

               Vec3 knockback = entity.m_20182_().m_82546_(this.m_20182_()).m_82541_().m_82490_(0.3);
               entity.m_20256_(entity.m_20184_().m_82520_(knockback.f_82479_, 0.15, knockback.f_82481_));
               entity.f_19812_ = true;
            }
         }

         this.m_146870_();
      } else {
         this.m_146870_();
      }
   }

   @Nullable
   public Entity getOwner() {
      if (this.ownerUUID != null && this.f_19853_ instanceof ServerLevel serverLevel) {
         return serverLevel.m_8791_(this.ownerUUID);
      }
      return null;
   }

   @Override
   public boolean m_6087_() {
      return false;
   }

   @Override
   public boolean m_6469_(DamageSource source, float amount) {
      return false;
   }

   protected void m_7378_(CompoundTag tag) {
      this.ticksAlive = tag.m_128451_("TicksAlive");
      if (tag.m_128403_("Owner")) {
         this.ownerUUID = tag.m_128342_("Owner");
      }
      this.f_19804_.m_135381_(DAMAGE, tag.m_128457_("Damage"));
      this.f_19804_.m_135381_(ROTATION_SPEED, tag.m_128457_("RotationSpeed"));
   }

   protected void m_7380_(CompoundTag tag) {
      tag.m_128405_("TicksAlive", this.ticksAlive);
      if (this.ownerUUID != null) {
         tag.m_128362_("Owner", this.ownerUUID);
      }
      tag.m_128350_("Damage", this.f_19804_.m_135370_(DAMAGE));
      tag.m_128350_("RotationSpeed", this.f_19804_.m_135370_(ROTATION_SPEED));
   }

   public void registerControllers(AnimationData data) {
      data.addAnimationController(new AnimationController(this, "FallController", 0.0F, this::fallAnimController));
   }

   private PlayState fallAnimController(AnimationEvent<FallingSkullEntity> event) {
      event.getController().setAnimation(FALL_ANIM);
      return PlayState.CONTINUE;
   }

   public AnimationFactory getFactory() {
      return this.factory;
   }

   public Packet<?> m_5654_() {
      return NetworkHooks.getEntitySpawningPacket(this);
   }

   @Generated
   public float getSpinAngle() {
      return this.spinAngle;
   }

   static {
      DAMAGE = SynchedEntityData.m_135353_(FallingSkullEntity.class, EntityDataSerializers.f_135029_);
      ROTATION_SPEED = SynchedEntityData.m_135353_(FallingSkullEntity.class, EntityDataSerializers.f_135029_);
      FALL_ANIM = new AnimationBuilder().addAnimation("fall", ILoopType.EDefaultLoopTypes.LOOP);
   }
}
