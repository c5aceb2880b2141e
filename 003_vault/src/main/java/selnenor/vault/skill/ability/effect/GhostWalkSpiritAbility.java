/*
 * Gives ghost walk a spirit-walk variant whose effect is cancelled when the player breaks a block
 * or opens a container, and whose ending can fire an etched instant ability. Two Forge event
 * handlers strip the effect for every unlocked copy of this ability in the player's tree.
 * Stripping it runs SpiritWalkEffect's removal hook, which looks up the etched ability and
 * triggers it before the inherited cleanup.
 */
package selnenor.vault.skill.ability.effect;

import selnenor.vault.VaultMod;
import selnenor.vault.gear.etching.EtchingGearAttributes;
import selnenor.vault.gear.etching.EtchingHelper;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModEffects;
import selnenor.vault.mixin.AccessorServerPlayerGameMode;
import selnenor.vault.skill.ability.effect.spi.core.InstantAbility;
import selnenor.vault.skill.base.LearnableSkill;
import selnenor.vault.skill.base.Skill;
import selnenor.vault.skill.base.SkillContext;
import selnenor.vault.skill.base.TieredSkill;
import selnenor.vault.skill.tree.AbilityTree;
import selnenor.vault.world.data.PlayerAbilitiesData;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
   modid = "the_vault",
   bus = Mod.EventBusSubscriber.Bus.FORGE
)
public class GhostWalkSpiritAbility extends GhostWalkAbility {
   public GhostWalkSpiritAbility(int unlockLevel, int learnPointCost, int regretPointCost, int cooldownTicks, float manaCost, int durationTicks) {
      super(unlockLevel, learnPointCost, regretPointCost, cooldownTicks, manaCost, durationTicks);
   }

   public GhostWalkSpiritAbility() {
   }

   /**
    * The effect that both event handlers remove from the player.
    */
   @Override
   protected MobEffect getEffect() {
      return ModEffects.GHOST_WALK_SPIRIT_WALK;
   }

   @SubscribeEvent
   public static void on(TickEvent.PlayerTickEvent event) {
      if (event.player instanceof ServerPlayer player) {
         if (((AccessorServerPlayerGameMode)player.f_8941_).isDestroyingBlock()) {
            AbilityTree abilityTree = PlayerAbilitiesData.get(player.m_183503_()).getAbilities(player);

            // Removing an effect the player lacks does nothing, so unlocked abilities with no
            // active walk pass through harmlessly.
            for (GhostWalkSpiritAbility ability : abilityTree.getAll(GhostWalkSpiritAbility.class, Skill::isUnlocked)) {
               player.m_21195_(ability.getEffect());
            }
         }
      }
   }

   @SubscribeEvent
   public static void on(PlayerContainerEvent.Open event) {
      if (event.getPlayer() instanceof ServerPlayer player) {
         AbilityTree abilityTree = PlayerAbilitiesData.get(player.m_183503_()).getAbilities(player);

         for (GhostWalkSpiritAbility ability : abilityTree.getAll(GhostWalkSpiritAbility.class, Skill::isUnlocked)) {
            player.m_21195_(ability.getEffect());
         }
      }
   }

   public static class SpiritWalkEffect extends GhostWalkAbility.GhostWalkEffect {
      public SpiritWalkEffect(MobEffectCategory typeIn, int liquidColorIn, ResourceLocation textureIn) {
         super(typeIn, liquidColorIn, textureIn);
      }

      /**
       * Runs when the effect's attribute modifiers are removed, which covers both natural expiry
       * and the removals made by the handlers above.
       */
      @Override
      public void m_6386_(LivingEntity livingEntity, AttributeMap map, int amplifier) {
         if (livingEntity instanceof ServerPlayer sp) {
            // Only the first spirit-walk etching counts; its value pairs an ability id with a
            // level.
            EtchingHelper.getEtchings(sp, EtchingGearAttributes.SPIRIT_WALK_ABILITY).stream().findFirst().ifPresent(stack -> {
               String skillId = stack.getValue().getFirst();
               int level = stack.getValue().getSecond();
               ModConfigs.ABILITIES
                  .getAbilityById(skillId)
                  .filter(skill -> skill instanceof TieredSkill)
                  .map(skill -> (TieredSkill)skill)
                  .ifPresent(skill -> {
                     // Clamp the etched level to the tiers the ability actually has
                     int tier = Mth.m_14045_(level, 1, skill.getTiers().size());
                     // For example, level 5 on an ability with 3 tiers resolves to tier 3, and
                     // level 0 resolves to tier 1, before the child for that tier is fetched.
                     LearnableSkill child = skill.getChild(tier);
                     // Only instant abilities can be fired this way; any other child type is
                     // logged and skipped, and the effect removal still completes.
                     if (child instanceof InstantAbility instantAbility) {
                        instantAbility.onAction(SkillContext.of(sp));
                     } else {
                        VaultMod.LOGGER.error("SpiritWalkNovaEtching ability {} level {} is not InstantAbility", skillId, tier);
                     }
                  });
            });
         }

         // Runs after the etching check, so the inherited cleanup happens whether or not an
         // ability fired.
         super.m_6386_(livingEntity, map, amplifier);
      }
   }
}
