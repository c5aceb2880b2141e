package selnenor.vault.util;

import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class VoxelUtils {
	/**
	 * Joins the shapes left to right with the operation.
	 */
	public static VoxelShape combineAll(BooleanOp op, VoxelShape... shapes) {
		VoxelShape result = Shapes.m_83040_();
		for (VoxelShape shape : shapes) {
			result = Shapes.m_83113_(result, shape, op);
		}
		return result;
	}
}
