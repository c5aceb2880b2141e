// Stand-in for Minecraft 1.18.2 with Forge: the vanilla blocks the mods and tests name.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Material;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    public static final Block f_50016_ = register("air", new Block(BlockBehaviour.Properties.m_60939_(Material.f_76296_).m_60910_()) {
        @Override
        public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return Shapes.m_83040_();
        }

        @Override
        public RenderShape m_7514_(BlockState state) {
            return RenderShape.INVISIBLE;
        }
    });
    /**
     * A plain block here; vanilla ice is an IceBlock with slipperiness 0.98.
     */
    public static final Block f_50354_ = register("ice", new Block(BlockBehaviour.Properties.m_60939_(Material.f_76278_)));
    public static final Block f_50069_ = register("stone", new Block(BlockBehaviour.Properties.m_60939_(Material.f_76278_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50752_ = register("bedrock", new Block(BlockBehaviour.Properties.m_60939_(Material.f_76278_).m_60913_(-1.0F, 3600000.0F)));
    public static final Block f_50080_ = register("obsidian", new Block(BlockBehaviour.Properties.m_60939_(Material.f_76278_).m_60913_(50.0F, 1200.0F)));
    /** Gives a full redstone signal to every side. */
    public static final Block f_50330_ = register("redstone_block", new Block(BlockBehaviour.Properties.m_60939_(Material.f_76279_).m_60913_(5.0F, 6.0F)) {
        @Override
        public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
            return 15;
        }

        @Override
        public boolean m_7899_(BlockState state) {
            return true;
        }
    });
    public static final Block f_50505_ = register("f_50505_", new Block(BlockBehaviour.Properties.m_60939_(Material.f_76278_).m_60978_(1.8F)));
    /**
     * A plain block here, so it has no block entity or menu, unlike vanilla's ChestBlock.
     */
    public static final Block f_50087_ = register("chest", new Block(BlockBehaviour.Properties.m_60939_(Material.f_76278_).m_60978_(2.5F)));
    public static final Block f_50061_ = register("dispenser", new DispenserBlock(BlockBehaviour.Properties.m_60939_(Material.f_76278_).m_60978_(3.5F)));

    /**
     * A plain block here, without vanilla's command block entity.
     */
    public static final Block f_50272_ = register("command_block", new Block(BlockBehaviour.Properties.m_60939_(Material.f_76278_).m_60913_(-1.0F, 3600000.0F)));

    private static Block register(String name, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation(name), block);
        return block;
    }
}
