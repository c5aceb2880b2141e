// Stand-in for Minecraft 1.18.2 with Forge: the lectern's shapes (base, collision, and the slanted top per facing).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Material;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LecternBlock extends Block {
    public static final VoxelShape f_54470_ = Shapes.m_83110_(m_49796_(0, 0, 0, 16, 2, 16), m_49796_(4, 2, 4, 12, 14, 12));
    public static final VoxelShape f_54472_ = Shapes.m_83110_(f_54470_, m_49796_(0, 15, 0, 16, 15, 16));
    /**
     * Each top is one flat slab here; vanilla builds it from three rising steps.
     */
    public static final VoxelShape f_54473_ = Shapes.m_83110_(f_54470_, m_49796_(1, 10, 0, 16, 14, 16));
    public static final VoxelShape f_54474_ = Shapes.m_83110_(f_54470_, m_49796_(0, 10, 1, 16, 14, 16));
    public static final VoxelShape f_54475_ = Shapes.m_83110_(f_54470_, m_49796_(0, 10, 0, 15, 14, 16));
    public static final VoxelShape f_54476_ = Shapes.m_83110_(f_54470_, m_49796_(0, 10, 0, 16, 14, 15));

    public LecternBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
