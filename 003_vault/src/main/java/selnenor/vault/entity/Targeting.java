package selnenor.vault.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.living.LivingSetAttackTargetEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Which targets a mob may take: a mob that sets a target some override ignores drops it again.
 */
@Mod.EventBusSubscriber
public class Targeting {
	private static final List<BiPredicate<LivingEntity, Entity>> IGNORED_TARGET_OVERRIDES = new ArrayList<>();

	/**
	 * Adds a rule (attacker, target) that answers true when the attacker must ignore the target.
	 */
	public static void addIgnoredTargetOverride(BiPredicate<LivingEntity, Entity> override) {
		IGNORED_TARGET_OVERRIDES.add(override);
	}

	public static boolean isIgnoredTarget(LivingEntity attacker, Entity target) {
		return IGNORED_TARGET_OVERRIDES.stream().anyMatch(override -> override.test(attacker, target));
	}

	@SubscribeEvent
	public static void onSetTarget(LivingSetAttackTargetEvent event) {
		if (event.getTarget() != null && event.getEntityLiving() instanceof Mob mob && isIgnoredTarget(mob, event.getTarget())) {
			mob.m_6710_(null);
		}
	}
}
