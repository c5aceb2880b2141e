/*
 * A Monster marked with EliteModifierImmunity; it adds nothing of its own beyond passing its type
 * and level on.
 */
package selnenor.vault.entity.entity.elite;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * The elite zombie.
 */
public class EliteZombieEntity extends Monster implements EliteModifierImmunity {
	public EliteZombieEntity(EntityType<? extends EliteZombieEntity> type, Level level) {
		super(type, level);
	}
}
