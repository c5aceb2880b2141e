/*
 * A stationary mob, with a speed attribute of 0 and health 10, whose synced FUSE counter rises by
 * one each tick while m_6084_ holds. When the counter reaches FUSE_TICKS, the bomb explodes with
 * radius 3 and BlockInteraction.NONE, then removes itself. The counter is saved, so a reloaded
 * bomb picks up its countdown where it stopped.
 */
package selnenor.vault.entity.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;

/**
 * A creeper-shaped bomb that stands still while its fuse burns, then blows up without breaking
 * blocks. The burnt ticks are synced so the client can draw it swelling.
 */
public class TimeBombEntity extends Mob {
   private static final EntityDataAccessor<Integer> FUSE = SynchedEntityData.m_135353_(TimeBombEntity.class, EntityDataSerializers.f_135028_);
   public static final int FUSE_TICKS = 100;
   private static final float EXPLOSION_RADIUS = 3.0F;

   public TimeBombEntity(EntityType<? extends Mob> type, Level level) {
      super(type, level);
   }

   public static AttributeSupplier.Builder createAttributes() {
      return Mob.m_21552_().m_22268_(Attributes.f_22276_, 10.0).m_22268_(Attributes.f_22279_, 0.0);
   }

   protected void m_8097_() {
      super.m_8097_();
      this.f_19804_.m_135372_(FUSE, 0);
   }

   /** From 0 when lit to 1 when it blows up. */
   public float getFuseProgress() {
      // FUSE divided by 100 and capped at 1: a fuse of 50 gives 0.5, and a loaded value above 100
      // still gives 1.
      return Math.min(1.0F, (float)this.f_19804_.m_135370_(FUSE) / FUSE_TICKS);
   }

   public void m_8119_() {
      super.m_8119_();
      if (this.f_19853_.f_46443_ || !this.m_6084_()) return;
      int fuse = this.f_19804_.m_135370_(FUSE) + 1;
      this.f_19804_.m_135381_(FUSE, fuse);
      // The count reaches 100 on the 100th counted tick, which is when the bomb goes off; a bomb
      // loaded with Fuse 99 goes off on its next tick.
      if (fuse >= FUSE_TICKS) {
         this.f_19853_.m_46511_(this, this.m_20185_(), this.m_20186_(), this.m_20189_(), EXPLOSION_RADIUS, Explosion.BlockInteraction.NONE);
         this.m_146870_();
      }
   }

   public void m_7380_(CompoundTag tag) {
      super.m_7380_(tag);
      tag.m_128405_("Fuse", this.f_19804_.m_135370_(FUSE));
   }

   public void m_7378_(CompoundTag tag) {
      super.m_7378_(tag);
      this.f_19804_.m_135381_(FUSE, tag.m_128451_("Fuse"));
   }
}
