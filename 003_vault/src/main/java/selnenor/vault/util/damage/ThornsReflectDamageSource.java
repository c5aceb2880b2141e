package selnenor.vault.util.damage;

import javax.annotation.Nullable;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

/**
 * Damage reflected back at an attacker by the thorns of what it hit; credited to the wearer.
 */
public class ThornsReflectDamageSource extends DamageSource {
	private final Entity wearer;

	public ThornsReflectDamageSource(@Nullable Entity wearer) {
		super("thorns");
		this.wearer = wearer;
	}

	@Override
	public Entity m_7639_() {
		return this.wearer;
	}

	@Override
	public Entity m_7640_() {
		return this.wearer;
	}
}
