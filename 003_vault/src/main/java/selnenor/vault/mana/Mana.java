/*
 * Keeps a per-player mana value in a static map keyed by the result of m_142081_, and every change
 * goes through set, which clamps into 0..MAX before storing. A player with no entry reads as full.
 * The server tick handler tops mana up by a small step each tick until it reaches the maximum.
 */
package selnenor.vault.mana;

import selnenor.vault.VaultMod;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Each player's mana: it starts full, abilities spend it, and it regenerates every tick on the
 * server, never beyond the maximum or below zero.
 */
@Mod.EventBusSubscriber(modid = VaultMod.MOD_ID)
public class Mana {
	public static final float MAX = 100.0F;
	public static final float REGEN_PER_SECOND = 2.0F;
	private static final Map<UUID, Float> MANA = new HashMap<>();

	public static float get(Player player) {
		// No entry yet means full mana, so a new player starts at MAX without any write.
		return MANA.getOrDefault(player.m_142081_(), MAX);
	}

	public static float getMax(Player player) {
		return MAX;
	}

	public static float set(ServerPlayer player, float amount) {
		// Clamps into [0, getMax]: 130 stores 100 and -5 stores 0, and callers get the clamped
		// value back.
		float value = Math.max(0.0F, Math.min(getMax(player), amount));
		MANA.put(player.m_142081_(), value);
		return value;
	}

	public static float increase(ServerPlayer player, ManaAction action, float amount) {
		return set(player, get(player) + amount);
	}

	public static float decrease(ServerPlayer player, ManaAction action, float amount) {
		return set(player, get(player) - amount);
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// Only the END phase of a server-side player tick counts, and only while below the max, so
		// a full player causes no write.
		if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player && get(player) < getMax(player)) {
			// 2.0 / 20 gives 0.1 per tick; from 99.95 the sum 100.05 is clamped to 100 by set.
			increase(player, ManaAction.REGENERATION, REGEN_PER_SECOND / 20.0F);
		}
	}
}
