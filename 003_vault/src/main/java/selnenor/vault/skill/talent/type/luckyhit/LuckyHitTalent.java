/*
 * Decides, on each living-hurt event, whether a server player's hit becomes a lucky hit, and
 * applies what that hit triggers. A static handler filters the damage first. Thorns needs the
 * lucky-thorns gear attribute, other hits must be non-crit at full attack scale, and lucky ice
 * bolts skip those two checks. It then builds a chance from the player's lucky-hit stat plus spent
 * Battle Cry stacks and rolls it. On success it runs the first entry of each lucky etching kind,
 * then the unlocked LuckyHitTalent subclasses from the talent tree, and ends with a sound and
 * particles for clients.
 */
package selnenor.vault.skill.talent.type.luckyhit;

import com.mojang.datafixers.util.Pair;

import selnenor.vault.VaultMod;
import selnenor.vault.entity.entity.IceBoltEntity;
import selnenor.vault.event.ActiveFlagsCheck;
import selnenor.vault.gear.attribute.type.VaultGearAttributeTypeMerger;
import selnenor.vault.gear.etching.EtchingGearAttributes;
import selnenor.vault.gear.etching.EtchingHelper;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModEffects;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.init.ModSounds;
import selnenor.vault.network.message.BonkParticleMessage;
import selnenor.vault.network.message.LuckyHitParticleMessage;
import selnenor.vault.skill.ability.effect.BonkLuckyStrikeAbility;
import selnenor.vault.skill.ability.effect.NovaSpeedAbility;
import selnenor.vault.skill.ability.effect.spi.core.Ability;
import selnenor.vault.skill.base.LearnableSkill;
import selnenor.vault.skill.base.Skill;
import selnenor.vault.skill.base.SkillContext;
import selnenor.vault.skill.base.SpecializedSkill;
import selnenor.vault.skill.base.TieredSkill;
import selnenor.vault.skill.tree.AbilityTree;
import selnenor.vault.skill.tree.TalentTree;
import selnenor.vault.snapshot.AttributeSnapshotHelper;
import selnenor.vault.util.VortexHelper;
import selnenor.vault.util.calc.LuckyHitHelper;
import selnenor.vault.util.damage.AttackScaleHelper;
import selnenor.vault.util.damage.CritHelper;
import selnenor.vault.util.damage.ThornsReflectDamageSource;
import selnenor.vault.world.data.PlayerAbilitiesData;
import selnenor.vault.world.data.PlayerTalentsData;

import java.util.List;
import java.util.Random;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Base type for talents that react to lucky hits; the static handler discovers them through the
 * player's talent tree, so subclasses only implement onLuckyHit.
 */
@Mod.EventBusSubscriber(
    modid = "the_vault",
    bus = Mod.EventBusSubscriber.Bus.FORGE
)
public abstract class LuckyHitTalent extends LearnableSkill {
   /**
    * Passes the unlock level and the point costs for learning and regretting straight to
    * LearnableSkill.
    */
   public LuckyHitTalent(int unlockLevel, int learnPointCost, int regretPointCost) {
      super(unlockLevel, learnPointCost, regretPointCost);
   }

   protected LuckyHitTalent() {
   }

   /**
    * Called on each unlocked talent after the roll succeeds; implementations may change the event,
    * for example its damage amount, before later talents see it.
    */
   public abstract void onLuckyHit(LivingHurtEvent event);

   /**
    * Lowest priority makes this handler run after listeners at higher priorities on the same
    * event, so the damage it scales already includes their changes.
    */
   @SubscribeEvent(
      priority = EventPriority.LOWEST
   )
   public static void doLuckyHit(LivingHurtEvent event) {
      if (!ActiveFlagsCheck.isAnyFlagActiveLuckyHit()) {
         // Only hits whose source resolves to a ServerPlayer are considered; all stats, abilities
         // and etchings below are read from that player.
         if (event.getSource().m_7639_() instanceof ServerPlayer attacker) {
            boolean isThorns = event.getSource() instanceof ThornsReflectDamageSource;
            boolean isLuckyIceBolt = event.getSource().m_7640_() instanceof IceBoltEntity iceBolt && iceBolt.allowLuckyHit();
            // Thorns damage qualifies only when the player has an attribute snapshot whose merged
            // LUCKY_THORNS value is true under anyTrue; otherwise the event is left untouched.
            if (isThorns && (!AttributeSnapshotHelper.canHaveSnapshot(attacker) || !AttributeSnapshotHelper.getInstance().getSnapshot(attacker).getAttributeValue(ModGearAttributes.LUCKY_THORNS, VaultGearAttributeTypeMerger.anyTrue()))) {
               return;
            }

            // Ordinary hits that were critical or made before the attack fully recharged (scale
            // below 1.0) never roll; thorns and lucky ice bolts bypass both checks.
            if (!isThorns && !isLuckyIceBolt && CritHelper.getCrit(attacker)) {
               return;
            }

            if (!isThorns && !isLuckyIceBolt && AttackScaleHelper.getLastAttackScale(attacker) < 1.0F) {
               return;
            }

            float probability = LuckyHitHelper.getLuckyHitChance(attacker);
            MobEffectInstance battleCry = attacker.m_21124_(ModEffects.BATTLE_CRY_LUCKY_STRIKE);
            // Battle Cry adds chance only to non-thorns hits, and only for unlocked
            // BonkLuckyStrikeAbility entries in the ability tree.
            if (battleCry != null && !isThorns) {
               AbilityTree abilities = PlayerAbilitiesData.get((ServerLevel)attacker.f_19853_).getAbilities(attacker);

               for (BonkLuckyStrikeAbility ability : abilities.getAll(BonkLuckyStrikeAbility.class, Skill::isUnlocked)) {
                  int stacksUsed = ability.getMaxStacksUsedPerHit();
                  MobEffectInstance newBattleCry = null;
                  // The effect amplifier counts stacks minus one. With amplifier 2 and 2 stacks
                  // used per hit, a new effect with amplifier 0 replaces it. With amplifier 1 and
                  // 3 wanted, stacksUsed drops to 2 and the effect is removed without replacement.
                  if (battleCry.m_19564_() - stacksUsed >= 0) {
                     newBattleCry = new MobEffectInstance(
                        battleCry.m_19544_(), battleCry.m_19557_(), battleCry.m_19564_() - stacksUsed, false, false, true
                     );
                  } else {
                     stacksUsed = battleCry.m_19564_() + 1;
                  }

                  // Each consumed stack adds its per-stack chance; for example 2 stacks at 0.05
                  // raise a 0.10 base chance to 0.20.
                  probability += ability.getLuckyHitChancePerStack() * stacksUsed;
                  attacker.f_19853_.m_6263_(
                     attacker,
                     attacker.m_20182_().f_82479_,
                     attacker.m_20182_().f_82480_,
                     attacker.m_20182_().f_82481_,
                     ModSounds.BONK,
                     SoundSource.PLAYERS,
                     1.0F,
                     0.7F
                  );
                  attacker.m_6330_(ModSounds.BONK, SoundSource.PLAYERS, 1.0F, 0.7F);
                  // Particle count scales with stacks (5 per stack), and the last argument is a
                  // random whole number from 5 to 14.
                  ModNetwork.CHANNEL
                     .send(
                        PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> attacker),
                        new BonkParticleMessage(
                           new Vec3(attacker.m_20185_(), attacker.m_20186_() + attacker.m_20206_() / 3.0F, attacker.m_20189_()),
                           event.getEntity().m_142049_(),
                           7206307,
                           5 * stacksUsed,
                           5 + (int)(new Random().nextFloat() * 10.0F)
                        )
                     );
                  // The old effect is always removed; a reduced copy keeping the original duration
                  // is re-added only when stacks remain.
                  attacker.m_21195_(ModEffects.BATTLE_CRY_LUCKY_STRIKE);
                  if (newBattleCry != null) {
                     attacker.m_7292_(newBattleCry);
                  }
               }
            }

            // The hit is lucky when a uniform float in [0, 1) falls below probability, so 0.25
            // succeeds about a quarter of the time and any value of 1 or more always succeeds.
            if (attacker.m_183503_().m_5822_().nextFloat() >= probability) {
               return;
            }

            // For each etching kind only the first entry found on the gear is used, so duplicates
            // of one kind do not stack.
            EtchingHelper.getEtchings(attacker, EtchingGearAttributes.LUCKY_FROST_NOVA)
               .stream()
               .findFirst()
               .ifPresent(
                  stack -> {
                     int level = stack.getValue();
                     ModConfigs.ABILITIES
                        .getAbilityById("Nova_Slow")
                        .filter(s -> s instanceof TieredSkill)
                        .map(s -> (TieredSkill)s)
                        .ifPresent(
                           tiered -> {
                              // Clamps the etching level to a valid tier index: level 0 becomes 1,
                              // and level 5 with three tiers becomes 3.
                              int idx = Math.max(1, Math.min(level, tiered.getTiers().size()));
                              LearnableSkill child = tiered.getChild(idx);
                              if (child instanceof NovaSpeedAbility nova) {
                                 nova.doAction(SkillContext.of(attacker));
                              } else {
                                 VaultMod.LOGGER.error("LuckyFrostNovaEtching level {} is not NovaSpeedAbility", idx);
                              }
                           }
                        );
                  }
               );
            EtchingHelper.getEtchings(attacker, EtchingGearAttributes.LUCKY_VULNERABLE)
               .stream()
               .findFirst()
               .ifPresent(
                  stack -> {
                     // An empty effect id means the default VULNERABLE effect; an id not found in
                     // the registry is logged and also falls back to VULNERABLE.
                     String effectId = stack.getValue().getFirst();
                     MobEffect effect = ModEffects.VULNERABLE;
                     if (!effectId.isEmpty()) {
                        effect = ForgeRegistries.MOB_EFFECTS.getValue(ResourceLocation.parse(effectId));
                        if (effect == null) {
                           VaultMod.LOGGER.error("Unknown effect {} for TotemPlayerDamageEffectEtching", effectId);
                           effect = ModEffects.VULNERABLE;
                        }
                     }

                     int level = stack.getValue().getThird();
                     float duration = stack.getValue().getSecond();
                     // Duration is in seconds and converted to ticks, so 2.5 becomes 50. The
                     // amplifier is the level capped at 8, minus one, and never below zero: level
                     // 3 gives 2, level 12 gives 7 and level 0 gives 0.
                     event.getEntityLiving().m_7292_(new MobEffectInstance(effect, (int)(duration * 20.0F), Math.max(0, Math.min(8, level) - 1), false, false));
                  }
               );
            EtchingHelper.getEtchings(attacker, EtchingGearAttributes.LUCKY_VORTEX)
               .stream()
               .findFirst()
               .ifPresent(
                  stack -> {
                     // The etching value is a pair of radius and duration in seconds; the vortex
                     // spawns at the hurt entity's position with the duration turned into ticks,
                     // so 3.0 seconds gives 60.
                     float radius = (Float)((Pair)stack.getValue()).getFirst();
                     double duration = ((Float)((Pair)stack.getValue()).getSecond()).floatValue();
                     Vec3 center = event.getEntity().m_20182_();
                     VortexHelper.spawn((ServerLevel)attacker.f_19853_, center, radius, (int)(duration * 20.0), attacker);
                  }
               );
            EtchingHelper.getEtchings(attacker, EtchingGearAttributes.LUCKY_COOLDOWN_RESET)
               .stream()
               .findFirst()
               .ifPresent(
                  stack -> {
                     String abilityId = stack.getValue();
                     // Looks up the named ability in the attacker's ability tree and unwraps it to
                     // the chosen specialization, then to the current tier child, because the
                     // Ability holding the cooldown sits at that level.
                     if (!abilityId.isEmpty()) {
                        AbilityTree resetAbilities = PlayerAbilitiesData.get((ServerLevel)attacker.f_19853_).getAbilities(attacker);
                        resetAbilities.getForId(abilityId).ifPresent(skill -> {
                           if (skill instanceof SpecializedSkill specialized) {
                              skill = specialized.getSpecialization();
                           }

                           if (skill instanceof TieredSkill tiered) {
                              skill = tiered.getChild();
                           }

                           if (skill instanceof Ability cooldownAbility) {
                              // Cuts the running cooldown by a quarter of its maximum; with a
                              // 200-tick maximum that is 50 ticks. An ability with no cooldown is
                              // left unchanged.
                              cooldownAbility.getCooldown()
                                 .ifPresent(c -> cooldownAbility.reduceCooldownBy((int)(c.getMaxTicks() * 0.25F)));
                           } else {
                              VaultMod.LOGGER.warn("LuckyCooldownResetEtching ability {} is not an Ability", abilityId);
                           }
                        });
                     } else {
                        VaultMod.LOGGER.warn("LuckyCooldownResetEtching missing ability id");
                     }
                  }
               );
            TalentTree tree = PlayerTalentsData.get((ServerLevel)attacker.f_19853_).getTalents(attacker);
            boolean hasLuckyHit = false;
            List<LuckyHitTalent> luckyHitTalents = tree.getAll(LuckyHitTalent.class, Skill::isUnlocked);

            // Sweeping lucky hit talents are applied before all others
            for (LuckyHitTalent talent : luckyHitTalents) {
               if (talent instanceof SweepingLuckyHitTalent) {
                  talent.onLuckyHit(event);
                  hasLuckyHit = true;
               }
            }

            for (LuckyHitTalent talent : luckyHitTalents) {
               if (!(talent instanceof SweepingLuckyHitTalent)) {
                  talent.onLuckyHit(event);
                  hasLuckyHit = true;
               }
            }

            // Without any lucky hit talent, a lucky hit deals 50% more damage
            if (!hasLuckyHit) {
               // A damage of 8.0 becomes 12.0 here; once any talent ran, the damage change is left
               // to the talents alone.
               event.setAmount(event.getAmount() * 1.5F);
            }

            // The sound is played at the hurt entity; the particles are sent to clients tracking
            // that entity and to the entity itself, spawned at its position raised by its height.
            event.getEntity().m_183503_().m_6269_(null, event.getEntity(), SoundEvents.f_12313_, SoundSource.BLOCKS, 1.0F, 1.75F);
            ModNetwork.CHANNEL
               .send(
                  PacketDistributor.TRACKING_ENTITY_AND_SELF.with(((EntityEvent)(Object)event)::getEntity),
                  new LuckyHitParticleMessage(
                     new Vec3(
                        event.getEntity().m_20185_(),
                        event.getEntity().m_20186_() + event.getEntity().m_20206_(),
                        event.getEntity().m_20189_()
                     )
                  )
               );
         }
      }
   }
}
