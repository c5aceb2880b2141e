/*
 * Both checks are true only when the attacker is a player and the target implements this and
 * currently reports itself ignored.
 */
package selnenor.vault.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * An entity that players' attacks pass over (while it says so).
 */
public interface IPlayerAttackIgnore {
	boolean isPlayerAttackIgnored();

	static boolean isIgnoredByPlayerAttack(Entity attacker, Entity target) {
		return attacker instanceof Player && target instanceof IPlayerAttackIgnore ignore && ignore.isPlayerAttackIgnored();
	}

	static boolean isIgnoredByPlayerAttack(DamageSource source, Entity target) {
		// The damage source is reduced to the entity its m_7639_ returns, then checked as above.
		return isIgnoredByPlayerAttack(source.m_7639_(), target);
	}
}
