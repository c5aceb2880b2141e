/*
 * Folds shapes left to right, ((a op b) op c), so order matters for operations that are not
 * symmetric. A single shape comes back unchanged, and with none a fixed fallback from Shapes is
 * returned.
 */
package selnenor.vault.util;

import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class VoxelUtils {
	/**
	 * Joins the shapes left to right with the operation.
	 */
	public static VoxelShape combineAll(BooleanOp op, VoxelShape... shapes) {
		VoxelShape result = shapes.length == 0 ? Shapes.m_83040_() : shapes[0];
		for (int i = 1; i < shapes.length; i++) {
			result = Shapes.m_83113_(result, shapes[i], op);
		}
		return result;
	}
}
