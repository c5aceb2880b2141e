package selnenor.vault.util;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EntityHelper {
	/**
	 * What abilities may hit: living entities that are alive and not players.
	 */
	public static final Predicate<Entity> VAULT_TARGET_SELECTOR = entity -> entity instanceof LivingEntity living && living.m_6084_() && !(entity instanceof Player);

	/**
	 * Adds to out every living entity passing the filter whose position is within range of pos.
	 */
	public static void getEntitiesInRange(Level level, Vec3 pos, float range, Predicate<Entity> filter, List<LivingEntity> out) {
		for (LivingEntity entity : level.m_45976_(LivingEntity.class, AABBHelper.create(pos, range))) {
			if (filter.test(entity) && entity.m_20182_().m_82554_(pos) <= range) {
				out.add(entity);
			}
		}
	}

	/**
	 * Entities of that class whose position is within range of the block's centre.
	 */
	public static <T extends Entity> List<T> getNearby(Level level, BlockPos pos, float range, Class<T> type) {
		Vec3 centre = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
		return level.m_45976_(type, AABBHelper.create(centre, range)).stream().filter(entity -> entity.m_20182_().m_82554_(centre) <= range)
			.collect(java.util.stream.Collectors.toCollection(java.util.ArrayList::new));
	}
}
