/*
 * Replaces the registry entry "poison" in the default namespace with custom tick logic.
 * registerSource maps a target's UUID to its attacker's UUID. Each tick, that mapping is used to
 * give the damage an attacker. Outside a vault it deals 1 damage at a rate set by the amplifier
 * and never below 1 health. Inside a vault it deals amplifier + 1 damage each second and can grant
 * mana through an etching. Every hit goes through PoisonKnockbackHandler so it does not push the
 * target.
 */
package selnenor.vault.effect;

import selnenor.vault.event.ActiveFlags;
import selnenor.vault.gear.etching.EtchingGearAttributes;
import selnenor.vault.gear.etching.EtchingHelper;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.mana.Mana;
import selnenor.vault.mana.ManaAction;
import selnenor.vault.network.message.ClientboundPlayerLastDamageSourceMessage;
import selnenor.vault.util.damage.DamageUtil;
import selnenor.vault.world.data.ServerVaults;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.NetworkDirection;

public class PoisonOverrideEffect extends MobEffect {
   /**
    * The map is keyed by target UUID, so a later source overwrites the earlier one. An entry is
    * removed once the effect's duration reaches 1 or less.
    */
   private static final Map<UUID, UUID> poisonSources = new ConcurrentHashMap<>();

   public PoisonOverrideEffect() {
      super(MobEffectCategory.HARMFUL, 5149489);
      this.setRegistryName(ResourceLocation.withDefaultNamespace("poison"));
   }

   public static void registerSource(LivingEntity target, Entity source) {
      if (source != null) {
         poisonSources.put(target.m_142081_(), source.m_142081_());
      }
   }

   /**
    * The tick hook runs every tick, and m_6742_ decides for itself when to deal damage.
    */
   public boolean m_6584_(int duration, int amplifier) {
      return true;
   }

   @Override
   public void m_6742_(LivingEntity entity, int amplifier) {
      MobEffectInstance instance = entity.m_21124_(MobEffects.f_19614_);
      if (instance == null) {
         return;
      }

      int duration = instance.m_19557_();
      UUID sourceId = poisonSources.get(entity.m_142081_());
      DamageSource source;
      // Player sources give a player-attack source, other found entities give a mob-attack source,
      // and a missing or unresolvable source falls back to DamageSource.f_19319_.
      if (sourceId != null && entity.f_19853_ instanceof ServerLevel) {
         Entity sourceEntity = ((ServerLevel)entity.f_19853_).m_8791_(sourceId);
         if (sourceEntity instanceof ServerPlayer) {
            source = DamageSource.m_19344_((ServerPlayer)sourceEntity);
         } else if (sourceEntity != null) {
            source = DamageSource.m_19370_((LivingEntity)sourceEntity);
         } else {
            source = DamageSource.f_19319_;
         }
      } else {
         source = DamageSource.f_19319_;
      }

      // Outside a vault poison ticks at the vanilla rate; inside a vault it hits once per second
      if (ServerVaults.get(entity.f_19853_).isEmpty()) {
         // The interval halves with each amplifier level: 25, 12, 6, 3, 1, then 0 from level 5. A
         // 0 interval means damage every tick.
         int tickPart = 25 >> amplifier;
         boolean doEffect = true;
         if (tickPart > 0) {
            doEffect = duration % tickPart == 0;
         }

         // Damage only lands while health is above 1.0, so outside a vault this poison cannot
         // kill.
         if (doEffect && entity.m_21223_() > 1.0F) {
            Runnable damageTask = () -> PoisonKnockbackHandler.runWithoutKnockback(entity, () -> {
               entity.m_6469_(source, 1.0F);
               // After the hit, a player is sent DamageSource.f_19319_ as their last damage
               // source, whatever source actually dealt the hit.
               if (!entity.f_19853_.f_46443_ && entity instanceof ServerPlayer serverPlayer) {
                  ModNetwork.CHANNEL
                     .sendTo(
                        new ClientboundPlayerLastDamageSourceMessage(DamageSource.f_19319_),
                        serverPlayer.f_8906_.f_9742_,
                        NetworkDirection.PLAY_TO_CLIENT
                     );
               }
            });
            if (source.m_7639_() instanceof ServerPlayer player) {
               // Player-sourced ticks are wrapped in both the AP and effect flags. Other ticks use
               // only the effect flag, so listeners that check these flags skip poison damage.
               ActiveFlags.IS_AP_ATTACKING.runIfNotSet(() -> ActiveFlags.IS_EFFECT_ATTACKING.runIfNotSet(damageTask));
            } else {
               ActiveFlags.IS_EFFECT_ATTACKING.runIfNotSet(damageTask);
            }
         }

         if (duration <= 1) {
            poisonSources.remove(entity.m_142081_());
         }
      } else {
         // Inside a vault, damage comes once every 20 ticks and equals amplifier + 1, so amplifier
         // 2 deals 3 damage per second. There is no health floor here.
         if (duration % 20 == 0) {
            DamageSource finalSource = source;
            Runnable damageTask = () -> PoisonKnockbackHandler.runWithoutKnockback(
               entity,
               () -> DamageUtil.shotgunAttack(
                  entity,
                  e -> {
                     e.m_6469_(finalSource, amplifier + 1);
                     if (!e.f_19853_.f_46443_ && e instanceof ServerPlayer serverPlayer) {
                        ModNetwork.CHANNEL
                           .sendTo(
                              new ClientboundPlayerLastDamageSourceMessage(DamageSource.f_19319_),
                              serverPlayer.f_8906_.f_9742_,
                              NetworkDirection.PLAY_TO_CLIENT
                           );
                     }

                     // When the attacker is a player, the first poison-mana etching's value is
                     // added to that player's mana on each hit.
                     Entity attacker = finalSource.m_7639_();
                     if (attacker instanceof ServerPlayer sourcePlayer) {
                        EtchingHelper.getEtchings(sourcePlayer, EtchingGearAttributes.POISON_MANA)
                           .stream()
                           .findFirst()
                           .ifPresent(
                              stack -> {
                                 int mana = stack.getValue();
                                 Mana.increase(sourcePlayer, ManaAction.PLAYER_ACTION, mana);
                              }
                           );
                     }
                  }
               )
            );
            // Unlike the outside-vault branch, non-player sources run the task directly, without
            // setting the effect flag.
            if (source.m_7639_() instanceof ServerPlayer) {
               ActiveFlags.IS_AP_ATTACKING.runIfNotSet(() -> ActiveFlags.IS_EFFECT_ATTACKING.runIfNotSet(damageTask));
            } else {
               damageTask.run();
            }
         }

         if (duration <= 1) {
            poisonSources.remove(entity.m_142081_());
         }
      }
   }
}
