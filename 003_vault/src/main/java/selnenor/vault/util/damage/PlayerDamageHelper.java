package selnenor.vault.util.damage;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerDamageHelper {
	/** Each player's damage multipliers by id. */
	private static final Map<UUID, Map<UUID, Multiplier>> MULTIPLIERS = new HashMap<>();

	/**
	 * The factor the player's damage is scaled by: the player's attack recharge for melee hits,
	 * times (1 + the sum of the additive multipliers), times each multiplicative one.
	 */
	public static float getDamageMultiplier(ServerPlayer player, boolean ability, boolean melee) {
		float additive = 1.0F, multiplicative = 1.0F;
		for (Multiplier multiplier : MULTIPLIERS.getOrDefault(player.m_142081_(), Map.of()).values()) {
			if (multiplier.operation == Operation.ADDITIVE_MULTIPLY) additive += multiplier.value;
			else multiplicative *= multiplier.value;
		}
		return (melee ? AttackScaleHelper.getLastAttackScale(player) : 1.0F) * additive * multiplicative;
	}

	public static void applyMultiplier(UUID id, ServerPlayer player, float value, Operation operation) {
		applyMultiplier(id, player, value, operation, false);
	}

	/** Sets the player's multiplier of that id (replacing one there); the flag says whether it was shown to the player. */
	public static void applyMultiplier(UUID id, ServerPlayer player, float value, Operation operation, boolean showEffect) {
		MULTIPLIERS.computeIfAbsent(player.m_142081_(), uuid -> new LinkedHashMap<>()).put(id, new Multiplier(value, operation));
	}

	public static boolean hasMultiplier(ServerPlayer player, UUID id) {
		return MULTIPLIERS.getOrDefault(player.m_142081_(), Map.of()).containsKey(id);
	}

	public static void removeMultiplier(ServerPlayer player, UUID id) {
		removeMultiplier(player.m_20194_(), player.m_142081_(), id);
	}

	/** Removes it by the player's UUID (for a player who may have left). */
	public static void removeMultiplier(MinecraftServer server, UUID playerId, UUID id) {
		Map<UUID, Multiplier> multipliers = MULTIPLIERS.get(playerId);
		if (multipliers != null) multipliers.remove(id);
	}

	private record Multiplier(float value, Operation operation) {
	}

	public enum Operation {
		ADDITIVE_MULTIPLY,
		STACKING_MULTIPLY
	}
}
