/*
 * Wires gear etchings and two custom mob effects into the stat, block and death events. A static
 * block registers a lucky-hit chance handler and a block-success handler on the mod's CommonEvents
 * buses when the class loads, while onKill arrives through the Forge bus subscription. Each
 * etching handler reads only the first matching etching and folds its value into a stat, mana,
 * ability cooldowns or an effect. The two effect classes stack by summing the value stored in
 * their own instance subclass, which the stat handler and the attribute hooks read back.
 */
package selnenor.vault.event;

import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.event.common.EntityDamageBlockEvent;
import selnenor.vault.core.event.common.PlayerStatEvent;
import selnenor.vault.gear.etching.EtchingGearAttributes;
import selnenor.vault.gear.etching.EtchingHelper;
import selnenor.vault.init.ModAttributes;
import selnenor.vault.init.ModEffects;
import selnenor.vault.mana.Mana;
import selnenor.vault.mana.ManaAction;
import selnenor.vault.skill.ability.effect.ArcaneRailAbility;
import selnenor.vault.skill.ability.effect.LightningOrbsAbility;
import selnenor.vault.skill.base.Skill;
import selnenor.vault.skill.tree.AbilityTree;
import selnenor.vault.util.calc.PlayerStat;
import selnenor.vault.world.data.PlayerAbilitiesData;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EtchingEvents {
    static {
        // The etching handler and the life-tap handler are registered under different owner
        // classes, and both add to the same running chance value, so their bonuses sum.
        CommonEvents.PLAYER_STAT.of(PlayerStat.LUCKY_HIT_CHANCE).register(EtchingEvents.class, EtchingEvents::onLuckyHitChance);
        CommonEvents.PLAYER_STAT.of(PlayerStat.LUCKY_HIT_CHANCE)
                .filter(data -> data.getEntity().m_21023_(ModEffects.LIFE_TAP_LUCKY_HIT))
                .register(LifeTapLuckyHitEffect.class, data -> {
                    MobEffectInstance effect = data.getEntity().m_21124_(ModEffects.LIFE_TAP_LUCKY_HIT);
                    // A plain MobEffectInstance under this effect carries no chance field and adds
                    // nothing.
                    if (effect instanceof LifeTapLuckyHitMobEffectInstance inst) {
                        data.setValue(data.getValue() + inst.chance);
                    }
                });

        CommonEvents.ENTITY_DAMAGE_BLOCK.blockSucceeded().register(EtchingEvents.class, EtchingEvents::onBlock);
    }

    private static void onLuckyHitChance(PlayerStatEvent.Data data) {
        LivingEntity entity = data.getEntity();

        if (entity == null) {
            return;
        }

        // Because of findFirst, only one LUCKY_LOW_HEALTH etching counts even when several are
        // equipped. The value is a pair: the first element is the added chance and the second is
        // the fraction. Example: a second element of 0.3 and an m_21233_ of 20 give a cutoff of 6,
        // so the chance is added only while m_21223_ is below 6; at exactly 6 nothing is added.
        EtchingHelper.getEtchings(entity, EtchingGearAttributes.LUCKY_LOW_HEALTH).stream().findFirst()
                .ifPresent(stack -> {
                    float threshold = stack.getValue().getSecond();

                    if (entity.m_21223_() < entity.m_21233_() * threshold) {
                        float chance = stack.getValue().getFirst();
                        data.setValue(data.getValue() + chance);
                    }
                });
    }

    private static void onBlock(EntityDamageBlockEvent.Data data) {
        // Only ServerPlayer blockers gain mana; any other blocker is skipped.
        if (!(data.getAttacked() instanceof ServerPlayer player)) {
            return;
        }

        // The integer value of the first BLOCKING_MANA etching is added as mana on every
        // successful block.
        EtchingHelper.getEtchings(player, EtchingGearAttributes.BLOCKING_MANA).stream().findFirst()
                .ifPresent(stack -> {
                    int mana = stack.getValue();

                    Mana.increase(player, ManaAction.PLAYER_ACTION, mana);
                });
    }

    @SubscribeEvent
    public static void onKill(LivingDeathEvent event) {
        // Kills credited to anything other than a ServerPlayer are skipped. The three flag checks
        // are independent, so one kill can trigger more than one bonus if several flags are set at
        // once.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) {
            return;
        }

        // The flag is read when the death event fires, so the bonus applies only to kills that
        // happen while it is set.
        if (ActiveFlags.IS_ARCANE_RAIL_ATTACKING.isSet()) {
            EtchingHelper.getEtchings(player, EtchingGearAttributes.ARCANE_RAIL_KILL_COOLDOWN).stream().findFirst()
                    .ifPresent(stack -> {
                        float percent = stack.getValue();

                        AbilityTree abilities = PlayerAbilitiesData.get(player.m_183503_()).getAbilities(player);
                        // Cuts each unlocked ability's remaining cooldown by the fraction, and the
                        // int cast truncates toward zero. Example: 120 ticks left at 0.25 cuts 30
                        // ticks. With 3 ticks left, 0.75 truncates to 0 and leaves the cooldown
                        // unchanged. Abilities with no cooldown present are skipped.
                        abilities.getAll(ArcaneRailAbility.class, Skill::isUnlocked).forEach(
                                ability -> ability.getCooldown().ifPresent(cooldown -> ability.reduceCooldownBy((int) (cooldown.getRemainingTicks() * percent))));
                    });
        }

        if (ActiveFlags.IS_LIGHTNING_ORB_ATTACKING.isSet()) {
            EtchingHelper.getEtchings(player, EtchingGearAttributes.LIGHTNING_ORB_KILL_COOLDOWN).stream().findFirst()
                    .ifPresent(stack -> {
                        float percent = stack.getValue();

                        AbilityTree abilities = PlayerAbilitiesData.get(player.m_183503_()).getAbilities(player);
                        // This applies the same truncating fractional cut to unlocked lightning
                        // orb abilities.
                        abilities.getAll(LightningOrbsAbility.class, Skill::isUnlocked).forEach(
                                ability -> ability.getCooldown().ifPresent(cooldown -> ability.reduceCooldownBy((int) (cooldown.getRemainingTicks() * percent))));
                    });
        }

        if (ActiveFlags.IS_IMPLODE_ATTACKING.isSet()) {
            EtchingHelper.getEtchings(player, EtchingGearAttributes.IMPLODE_MANA_REGEN).stream().findFirst()
                    .ifPresent(stack -> {
                        float regen = stack.getValue();

                        // Each qualifying kill stacks regen onto any active implode effect and
                        // restarts its timer.
                        ImplodeManaRegenEffect.addTo(player, regen);
                    });
        }
    }

    public static class LifeTapLuckyHitEffect extends MobEffect {
        public LifeTapLuckyHitEffect(int color, ResourceLocation id) {
            super(MobEffectCategory.BENEFICIAL, color);
            this.setRegistryName(id);
        }

        /**
         * Stacks instead of replacing: the old instance's chance is added, the old effect removed,
         * and a new instance with the sum and the caller's duration applied. Example: 0.1 active
         * plus 0.05 gives 0.15 with the new duration, not the leftover one. An active effect of
         * another instance type is not removed first, and its chance is not counted.
         */
        public static void addTo(ServerPlayer player, float chance, int duration) {
            float total = chance;

            MobEffectInstance current = player.m_21124_(ModEffects.LIFE_TAP_LUCKY_HIT);
            if (current instanceof LifeTapLuckyHitMobEffectInstance inst) {
                total += inst.chance;
                player.m_21195_(ModEffects.LIFE_TAP_LUCKY_HIT);
            }

            player.m_7292_(new LifeTapLuckyHitMobEffectInstance(ModEffects.LIFE_TAP_LUCKY_HIT, duration, 0, false, false, true, total));
        }
    }

    public static class ImplodeManaRegenEffect extends MobEffect {
        /**
         * Fixed modifier id, so m_6385_ and m_6386_ refer to the same modifier.
         */
        private static final UUID UUID = java.util.UUID.fromString("c659ab5c-4e2d-4d51-9814-52eea3f1c1d5");

        public ImplodeManaRegenEffect(int color, ResourceLocation id) {
            super(MobEffectCategory.BENEFICIAL, color);
            this.setRegistryName(id);
        }

        /**
         * Follows the same summing rule as the life-tap effect, but the duration is fixed at 200
         * ticks, and each call resets it.
         */
        public static void addTo(ServerPlayer player, float regenPercent) {
            float total = regenPercent;

            MobEffectInstance current = player.m_21124_(ModEffects.IMPLODE_MANA_REGEN);
            if (current instanceof ImplodeManaRegenMobEffectInstance inst) {
                total += inst.manaRegen;
                player.m_21195_(ModEffects.IMPLODE_MANA_REGEN);
            }

            player.m_7292_(new ImplodeManaRegenMobEffectInstance(ModEffects.IMPLODE_MANA_REGEN, 200, 0, false, false, true, total));
        }

        @Override
        public void m_6385_(LivingEntity livingEntity, AttributeMap attributeMap, int amplifier) {
            if (!(livingEntity instanceof ServerPlayer player)) {
                return;
            }

            AttributeInstance attribute = player.m_21051_(ModAttributes.MANA_REGEN);
            if (attribute == null) {
                return;
            }

            if (player.m_21124_(this) instanceof ImplodeManaRegenMobEffectInstance inst) {
                AttributeModifier modifier = new AttributeModifier(UUID, "implode_mana_regen", inst.manaRegen, AttributeModifier.Operation.MULTIPLY_BASE);
                attribute.m_22118_(modifier);
            } else {
                attribute.m_22120_(UUID);
            }
        }

        @Override
        public void m_6386_(LivingEntity livingEntity, AttributeMap attributeMap, int amplifier) {
            if (!(livingEntity instanceof ServerPlayer player)) {
                return;
            }

            AttributeInstance attribute = player.m_21051_(ModAttributes.MANA_REGEN);
            if (attribute != null) {
                attribute.m_22120_(UUID);
            }
        }
    }

    public static class ImplodeManaRegenMobEffectInstance extends MobEffectInstance {
        /**
         * The instance carries the summed regen fraction so that later addTo calls and m_6385_ can
         * read it.
         */
        public final float manaRegen;

        public ImplodeManaRegenMobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon, float manaRegen) {
            super(effect, duration, amplifier, ambient, visible, showIcon);
            this.manaRegen = manaRegen;
        }
    }

    public static class LifeTapLuckyHitMobEffectInstance extends MobEffectInstance {
        /**
         * Summed extra lucky-hit chance, read by the stat handler registered in the static block.
         */
        public final float chance;

        public LifeTapLuckyHitMobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon, float chance) {
            super(effect, duration, amplifier, ambient, visible, showIcon);
            this.chance = chance;
        }
    }
}
