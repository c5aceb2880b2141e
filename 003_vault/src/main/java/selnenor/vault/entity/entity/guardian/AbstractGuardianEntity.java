/*
 * Only passes the type and level to Monster. Being abstract with a protected constructor, it can
 * be built only through subclasses.
 */
package selnenor.vault.entity.entity.guardian;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * Base of the vault's guardian mobs.
 */
public abstract class AbstractGuardianEntity extends Monster {
	protected AbstractGuardianEntity(EntityType<? extends AbstractGuardianEntity> type, Level level) {
		super(type, level);
	}
}
