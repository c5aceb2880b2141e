/*
 * Builds a stacking berserk effect for players who make kills and turns its amplifier into a
 * damage multiplier. onKill renews the effect one amplifier higher. BerserkEffect's m_6385_
 * registers the matching multiplier with PlayerDamageHelper under a fixed UUID, and m_6386_
 * removes it. The dimension, death and logout handlers pass BERSERK to m_21195_, while onLogin
 * calls m_6385_ directly for an instance that is still present.
 */
package selnenor.vault.util;

import selnenor.vault.init.ModEffects;
import selnenor.vault.skill.base.Skill;
import selnenor.vault.skill.prestige.BerserkPrestigePower;
import selnenor.vault.skill.prestige.helper.PrestigeHelper;
import selnenor.vault.skill.tree.PrestigeTree;
import selnenor.vault.util.damage.PlayerDamageHelper;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.annotation.Nonnull;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class PlayerBerserkHelper {
	public static final int MAX_STACKS = 20;
	public static final int DURATION_TICKS = 400;

	private PlayerBerserkHelper() {}

	@SubscribeEvent
	public static void onKill(LivingDeathEvent event) {
		if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) {
			return;
		}

		PrestigeTree tree = PrestigeHelper.getPrestige(player);
		// Kills count only for players whose prestige tree holds at least one unlocked
		// BerserkPrestigePower.
		if (tree.getAll(BerserkPrestigePower.class, Skill::isUnlocked).isEmpty()) {
			return;
		}

		MobEffectInstance current = player.m_21124_(ModEffects.BERSERK);
		// Without a current instance the amplifier starts at 0; otherwise the old amplifier plus
		// one goes to Mth.m_14045_ with 0 and MAX_STACKS-1 (19).
		int amplifier = current == null ? 0 : Mth.m_14045_(current.m_19564_() + 1, 0, MAX_STACKS-1);
		// Each kill resets the duration to 400 ticks, which is 20 seconds at 20 ticks per second.
		player.m_7292_(new MobEffectInstance(ModEffects.BERSERK, DURATION_TICKS, amplifier, false, false, true));
	}

	@SubscribeEvent
	public static void onDimensionChange(EntityTravelToDimensionEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) {
			return;
		}

		player.m_21195_(ModEffects.BERSERK);
	}

	@SubscribeEvent
	public static void onPlayerDeath(LivingDeathEvent event) {
		// Unlike onKill, this checks the dying entity rather than the damage source.
		if (!(event.getEntityLiving() instanceof ServerPlayer player)) {
			return;
		}

		player.m_21195_(ModEffects.BERSERK);
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		if(!(event.getPlayer() instanceof ServerPlayer player)) {
			return;
		}

		player.m_21195_(ModEffects.BERSERK);
	}

	@SubscribeEvent
	public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
		if(!(event.getPlayer() instanceof ServerPlayer player)) {
			return;
		}

		MobEffectInstance instance = player.m_21124_(ModEffects.BERSERK);
		if (instance == null) {
			return;
		}

		// Re-apply the damage multiplier for an effect that persisted across logout
		BerserkEffect effect = ModEffects.BERSERK;
		// BerserkEffect's m_6385_ removes any multiplier under its UUID before applying one, so
		// this call does not add a second one.
		effect.m_6385_(player, player.m_21204_(), instance.m_19564_());
	}

	public static class BerserkEffect extends MobEffect {
		/**
		 * Amplifier a yields (a+1) × 0.05, so 0 gives 0.05 and 19 gives 1.0.
		 */
		private static final float MULTIPLIER_PER_STACK = 0.05f;
		private final UUID uuid;

		public BerserkEffect(int color, ResourceLocation id) {
			super(MobEffectCategory.BENEFICIAL, color);

			setRegistryName(id);
			// A name-based UUID of the registry id is the same on every run, so removal finds a
			// multiplier applied before a restart or relogin.
			this.uuid = UUID.nameUUIDFromBytes(id.toString().getBytes(StandardCharsets.UTF_8));
		}

		@Override
		public void m_6385_(@Nonnull LivingEntity entity, AttributeMap attributeMap, int amplifier) {
			if (!(entity instanceof ServerPlayer player)) {
				return;
			}

			PlayerDamageHelper.removeMultiplier(player, uuid);
			PlayerDamageHelper.applyMultiplier(this.uuid, player, (amplifier+1) * MULTIPLIER_PER_STACK, PlayerDamageHelper.Operation.ADDITIVE_MULTIPLY);
		}

		@Override
		public void m_6386_(@Nonnull LivingEntity entity, AttributeMap attributeMap, int amplifier) {
			if (!(entity instanceof ServerPlayer player)) {
				return;
			}

			PlayerDamageHelper.removeMultiplier(player, this.uuid);
		}
	}
}
