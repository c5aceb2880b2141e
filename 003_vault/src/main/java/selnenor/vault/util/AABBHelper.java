package selnenor.vault.util;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class AABBHelper {
	/**
	 * The box reaching radius from the centre on every axis.
	 */
	public static AABB create(Vec3 centre, float radius) {
		return new AABB(centre.f_82479_ - radius, centre.f_82480_ - radius, centre.f_82481_ - radius, centre.f_82479_ + radius, centre.f_82480_ + radius, centre.f_82481_ + radius);
	}
}
