/*
 * Provides an immortality mob effect that does nothing on its ticks. Instead, low-priority
 * listeners cancel every attack and hurt event aimed at an entity that has it. A third listener
 * refuses to apply the effect to creepers, guardians, elite-immune mobs other than elite zombies,
 * and entities tagged "ethereal_immune".
 */
package selnenor.vault.effect;

import selnenor.vault.entity.entity.elite.EliteModifierImmunity;
import selnenor.vault.entity.entity.elite.EliteZombieEntity;
import selnenor.vault.entity.entity.guardian.AbstractGuardianEntity;
import selnenor.vault.init.ModEffects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.PotionEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class ImmortalityEffect extends MobEffect {
   public ImmortalityEffect(ResourceLocation key, MobEffectCategory category, int color) {
      super(category, color);
      this.setRegistryName(key);
   }

   @Override
   public void m_6742_(LivingEntity pLivingEntity, int pAmplifier) {
   }

   @SubscribeEvent(
      priority = EventPriority.LOW
   )
   public static void onHurt(LivingHurtEvent event) {
      if (event.getEntityLiving().m_21023_(ModEffects.IMMORTALITY)) {
         event.setCanceled(true);
      }
   }

   @SubscribeEvent(
      priority = EventPriority.LOW
   )
   public static void onAttack(LivingAttackEvent event) {
      if (event.getEntityLiving().m_21023_(ModEffects.IMMORTALITY)) {
         event.setCanceled(true);
      }
   }

   @SubscribeEvent(
      priority = EventPriority.LOW
   )
   public static void onAdded(PotionEvent.PotionApplicableEvent event) {
      LivingEntity entity = event.getEntityLiving();
      if (event.getPotionEffect().m_19544_() == ModEffects.IMMORTALITY) {
         // EliteZombieEntity is exempted from the EliteModifierImmunity rule, so elite zombies can
         // still receive immortality.
         if (entity instanceof Creeper
            || entity instanceof AbstractGuardianEntity
            || entity instanceof EliteModifierImmunity && !(entity instanceof EliteZombieEntity)
            || entity.m_19880_().contains("ethereal_immune")) {
            event.setResult(Event.Result.DENY);
         }
      }
   }
}
