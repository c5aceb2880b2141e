/*
 * Euclidean length of a float 2D vector, computed in double precision.
 */
package selnenor.vault.util;

import net.minecraft.world.phys.Vec2;

public class MathUtilities {
	public static double length(Vec2 vec) {
		return Math.sqrt(vec.f_82470_ * vec.f_82470_ + vec.f_82471_ * vec.f_82471_);
	}
}
