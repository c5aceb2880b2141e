/*
 * Defines the glacial shatter mob effect. While it is active it keeps the target chilled, and a
 * qualifying player hit shatters the target on the next server tick. A highest-priority hurt
 * listener filters out indirect or chained damage, using the shared ActiveFlags. It then calls
 * trigger, which schedules the shatter. The shatter deals damage based on max health and, if the
 * player has the right etching, splash damage to nearby mobs. The shatter's own hits run under
 * IS_GLACIAL_SHATTER_ATTACKING, so they cannot start another shatter.
 */
package selnenor.vault.effect;

import com.mojang.datafixers.util.Pair;

import selnenor.vault.VaultMod;
import selnenor.vault.entity.champion.ChampionLogic;
import selnenor.vault.entity.champion.IChampionPacifyEffect;
import selnenor.vault.entity.entity.PetEntity;
import selnenor.vault.event.ActiveFlags;
import selnenor.vault.event.ActiveFlagsCheck;
import selnenor.vault.gear.etching.EtchingGearAttributes;
import selnenor.vault.gear.etching.EtchingHelper;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModEffects;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.StonefallFrostParticleMessage;
import selnenor.vault.util.EntityHelper;
import selnenor.vault.util.ServerScheduler;
import selnenor.vault.util.damage.AttackScaleHelper;
import selnenor.vault.util.damage.CritHelper;
import selnenor.vault.util.damage.DamageUtil;
import selnenor.vault.util.damage.PlayerDamageHelper;

import java.util.List;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
   modid = "the_vault",
   bus = Mod.EventBusSubscriber.Bus.FORGE
)
public class GlacialShatterEffect extends MobEffect implements IChampionPacifyEffect {
   public GlacialShatterEffect(MobEffectCategory typeIn, int liquidColorIn, ResourceLocation id) {
      super(typeIn, liquidColorIn);
      this.setRegistryName(id);
   }

   @Override
   public boolean m_8093_() {
      return false;
   }

   /**
    * The tick logic runs on every third tick of the remaining duration, for example at 9, 6 and 3.
    */
   public boolean m_6584_(int pDuration, int pAmplifier) {
      return pDuration % 3 == 0;
   }

   @Override
   public void m_6742_(LivingEntity pLivingEntity, int pAmplifier) {
      // CHILLED is reapplied for 10 ticks at this effect's amplifier when the target has none, has
      // a weaker one, or has 3 or fewer ticks left. Example: CHILLED at amplifier 0 with 8 ticks
      // left is replaced when this effect is at amplifier 1. The 10-tick length outlasts the
      // 3-tick gap between calls, so the chill does not lapse while this effect runs.
      super.m_6742_(pLivingEntity, pAmplifier);
      MobEffectInstance effectInstance = pLivingEntity.m_21124_(ModEffects.CHILLED);
      if (effectInstance == null || effectInstance.m_19564_() < pAmplifier || effectInstance.m_19557_() <= 3) {
         pLivingEntity.m_7292_(new MobEffectInstance(ModEffects.CHILLED, 10, pAmplifier, true, true));
      }
   }

   @SubscribeEvent(
      priority = EventPriority.HIGHEST
   )
   public static void on(LivingHurtEvent event) {
      // Damage dealt inside any of the seven flagged contexts (AoE, totem, charmed, DoT, reflect,
      // effect, or the shatter itself) never triggers a shatter. This stops secondary hits from
      // chaining into new shatters.
      if (event.getEntity() instanceof Mob mob) {
         if (!ActiveFlags.IS_GLACIAL_SHATTER_ATTACKING.isSet()) {
            if (!ActiveFlags.IS_AOE_ATTACKING.isSet()) {
               if (!ActiveFlags.IS_TOTEM_ATTACKING.isSet()) {
                  if (!ActiveFlags.IS_CHARMED_ATTACKING.isSet()) {
                     if (!ActiveFlags.IS_DOT_ATTACKING.isSet()) {
                        if (!ActiveFlags.IS_REFLECT_ATTACKING.isSet()) {
                           if (!ActiveFlags.IS_EFFECT_ATTACKING.isSet()) {
                              if (event.getSource().m_7639_() instanceof ServerPlayer player) {
                                 // For a normal full swing that is not part of a chain, a crit or
                                 // a partly charged swing (attack scale below 1.0) ends the
                                 // handler without a shatter.
                                 if (ActiveFlagsCheck.checkIfFullSwingAttack() && !ActiveFlags.IS_CHAINING_ATTACKING.isSet()) {
                                    if (CritHelper.getCrit(player)) {
                                       return;
                                    }

                                    if (AttackScaleHelper.getLastAttackScale(player) < 1.0F) {
                                       return;
                                    }
                                 }

                                 // The source must be a ServerPlayer. The shatter fires only while
                                 // the hurt mob still carries the effect.
                                 MobEffectInstance effectInstance = mob.m_21124_(ModEffects.GLACIAL_SHATTER);
                                 if (effectInstance != null) {
                                    trigger(player, mob);
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   public static void trigger(ServerPlayer player, Mob mob) {
      if (player != null && mob != null) {
         if (mob.m_21023_(ModEffects.GLACIAL_SHATTER)) {
            // The shatter waits one tick. The mob must then still be alive, on a server level and
            // carrying the effect, so a kill or removal in the meantime cancels it.
            ServerScheduler.INSTANCE.schedule(1, () -> {
               if (mob.m_6084_() && !mob.m_183503_().m_5776_() && mob.m_21023_(ModEffects.GLACIAL_SHATTER)) {
                  BlockParticleOption particle = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50354_.m_49966_());
                  ((ServerLevel)mob.m_183503_())
                     .m_8767_(
                        particle,
                        mob.m_20182_().f_82479_,
                        mob.m_20182_().f_82480_ + mob.m_20206_() / 2.0F,
                        mob.m_20182_().f_82481_,
                        200,
                        mob.m_20205_() / 2.0F,
                        mob.m_20206_() / 2.0F,
                        mob.m_20205_() / 2.0F,
                        1.5
                     );
                  mob.m_183503_().m_6269_(null, mob, SoundEvents.f_11983_, SoundSource.BLOCKS, 1.0F, 0.75F);
                  // Ordinary mobs take 1.5 times their max health, so a 20-health mob takes 30.
                  // Champions and mobs in the "elite" group take 0.25 times, so 5 for 20 health.
                  // They also lose the effect if they survive, which means each application
                  // shatters them only once.
                  if (!ChampionLogic.isChampion(mob) && !ModConfigs.ENTITY_GROUPS.isInGroup(VaultMod.id("elite"), mob)) {
                     DamageUtil.shotgunAttack(mob, m -> ActiveFlags.IS_GLACIAL_SHATTER_ATTACKING.runIfNotSet(() -> m.m_6469_(DamageSource.m_19344_(player), m.m_21233_() * 1.5F)));
                  } else {
                     DamageUtil.shotgunAttack(mob, m -> ActiveFlags.IS_GLACIAL_SHATTER_ATTACKING.runIfNotSet(() -> m.m_6469_(DamageSource.m_19344_(player), m.m_21233_() * 0.25F)));
                     if (mob.m_6084_()) {
                        mob.m_21195_(ModEffects.GLACIAL_SHATTER);
                     }
                  }

                  // Only the first glacial-shatter-explosion etching is used. Its value is a pair
                  // of (damage fraction, radius).
                  EtchingHelper.getEtchings(player, EtchingGearAttributes.GLACIAL_SHATTER_EXPLOSION)
                     .stream()
                     .findFirst()
                     .ifPresent(
                        stack -> {
                           float percent = (Float)((Pair)stack.getValue()).getFirst();
                           float radius = (Float)((Pair)stack.getValue()).getSecond();
                           float baseAttack = (float)player.m_21133_(Attributes.f_22281_);
                           // Splash damage is the player's attribute value times the fraction,
                           // then times the player damage multiplier. For example, 10 × 0.5 gives
                           // 5 before the multiplier.
                           float damage = baseAttack * percent;
                           damage *= PlayerDamageHelper.getDamageMultiplier(player, true, false);
                           Level level = mob.m_183503_();
                           List<Mob> nearby = EntityHelper.getNearby(level, mob.m_142538_(), radius, Mob.class);
                           // The shattered mob and any pets are removed from the splash list, so
                           // neither is hit by the explosion.
                           nearby.remove(mob);
                           nearby.removeIf(m -> m instanceof PetEntity);
                           float finalDamage = damage;
                           nearby.forEach(
                              m -> DamageUtil.shotgunAttack(
                                 m,
                                 mobTarget -> {
                                    // Each splash target's motion is saved before the hit and
                                    // restored after it, so the explosion deals damage without
                                    // pushing the target.
                                    Vec3 movement = mobTarget.m_20184_();
                                    ActiveFlags.IS_GLACIAL_SHATTER_ATTACKING.runIfNotSet(() -> mobTarget.m_6469_(DamageSource.m_19344_(player), finalDamage));
                                    mobTarget.m_20256_(movement);
                                 }
                              )
                           );
                           // The frost particle message is centred at mid-height of the shattered
                           // mob and carries the splash radius. It goes to players tracking the
                           // mob.
                           ModNetwork.sendTrackingAndSelf(
                              new StonefallFrostParticleMessage(mob.m_20182_().m_82520_(0.0, mob.m_20206_() / 2.0F, 0.0), radius), mob
                           );
                        }
                     );
               }
            });
         }
      }
   }
}
