/*
 * Suppresses knockback for an entity while the poison code damages it. runWithoutKnockback marks
 * the entity in a thread-local slot for the length of a runnable. The knockback listener cancels
 * the event only when the knocked-back entity is the marked one and has the f_19614_ effect.
 */
package selnenor.vault.effect;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
   bus = Mod.EventBusSubscriber.Bus.FORGE
)
public class PoisonKnockbackHandler {
   private static final ThreadLocal<LivingEntity> SUPPRESSED_ENTITY = new ThreadLocal<>();

   private PoisonKnockbackHandler() {
   }

   /**
    * Calls can nest. The previously marked entity is restored afterwards, or the slot is cleared
    * when there was none, even if the runnable throws.
    */
   public static void runWithoutKnockback(LivingEntity entity, Runnable runnable) {
      LivingEntity previous = SUPPRESSED_ENTITY.get();
      SUPPRESSED_ENTITY.set(entity);

      try {
         runnable.run();
      } finally {
         if (previous != null) {
            SUPPRESSED_ENTITY.set(previous);
         } else {
            SUPPRESSED_ENTITY.remove();
         }
      }
   }

   private static boolean shouldSuppress(LivingEntity entity) {
      // The check compares references, so only the exact entity instance passed to
      // runWithoutKnockback is suppressed.
      return SUPPRESSED_ENTITY.get() == entity;
   }

   @SubscribeEvent
   public static void onLivingKnockBack(LivingKnockBackEvent event) {
      LivingEntity entity = event.getEntityLiving();
      if (entity.m_21023_(MobEffects.f_19614_)) {
         if (shouldSuppress(entity)) {
            event.setCanceled(true);
         }
      }
   }
}
