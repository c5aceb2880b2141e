package selnenor.vault.util.damage;

import net.minecraft.server.level.ServerPlayer;

public class PlayerDamageHelper {
	/**
	 * The factor the player's damage is scaled by. The vault's damage modifiers are not part of
	 * the build, so it is the player's attack recharge for melee hits and 1 otherwise.
	 */
	public static float getDamageMultiplier(ServerPlayer player, boolean ability, boolean melee) {
		return melee ? AttackScaleHelper.getLastAttackScale(player) : 1.0F;
	}
}
