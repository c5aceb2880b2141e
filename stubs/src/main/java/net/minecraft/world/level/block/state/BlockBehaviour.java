// Stand-in for Minecraft 1.18.2 with Forge: what a block does (the methods mods override) and its properties.
package net.minecraft.world.level.block.state;

import java.util.Random;
import java.util.function.ToIntFunction;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.Material;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistryEntry;

public abstract class BlockBehaviour extends ForgeRegistryEntry<Block> {
    protected final Properties f_60439_;

    protected BlockBehaviour(Properties properties) {
        this.f_60439_ = properties;
    }

    public Properties properties() {
        return f_60439_;
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** The menu the block opens: its block entity when that is a menu provider. */
    @Nullable
    public net.minecraft.world.MenuProvider m_7246_(BlockState state, Level level, BlockPos pos) {
        // Vanilla's base version returns null, and only BaseEntityBlock looks up the block entity;
        // here every block does, so any block whose block entity is a menu provider opens that
        // menu.
        return level.m_7702_(pos) instanceof net.minecraft.world.MenuProvider provider ? provider : null;
    }

    public net.minecraft.world.level.material.FluidState m_5888_(BlockState state) {
        return net.minecraft.world.level.material.Fluids.f_76191_.m_76145_();
    }

    public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos) {
        return Shapes.m_83144_();
    }

    public BlockState m_6843_(BlockState state, net.minecraft.world.level.block.Rotation rotation) {
        return state;
    }

    public BlockState m_6943_(BlockState state, net.minecraft.world.level.block.Mirror mirror) {
        return state;
    }

    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
    }

    /** Removes the block entity when the block changes to another block. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        if (state.m_155947_() && !state.m_60713_(next.m_60734_())) level.m_46747_(pos);
    }

    /** How much of the block one tick of mining takes; plain: all of it. */
    public float m_5880_(BlockState state, net.minecraft.world.entity.player.Player player, BlockGetter level, BlockPos pos) {
        // This is a fixed full tick, so every block breaks in one tick for any player. Vanilla
        // divides the player's dig speed by the destroy time, and then by 30 or by 100 depending
        // on whether the player can harvest the block.
        return 1.0F;
    }

    public void m_6861_(BlockState state, Level level, BlockPos pos, Block from, BlockPos fromPos, boolean moving) {
    }

    public void m_7458_(BlockState state, ServerLevel level, BlockPos pos, Random random) {
    }

    public void m_5581_(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
    }

    public boolean m_6864_(BlockState state, BlockPlaceContext context) {
        return state.m_60767_().m_76336_() && !context.m_43722_().m_150930_(state.m_60734_().m_5456_());
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83144_();
    }

    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return f_60439_.hasCollision ? m_5940_(state, level, pos, context) : Shapes.m_83040_();
    }

    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        // This is always false here; vanilla lets skylight through a block whose shape is not a
        // full cube and which holds no fluid.
        return false;
    }

    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
        // This is fixed at 1, where vanilla gives 0.2 for a block with a full collision cube.
        return 1.0F;
    }

    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /** Whether mobs may path through the block. */
    public boolean m_7357_(BlockState state, BlockGetter level, BlockPos pos, net.minecraft.world.level.pathfinder.PathComputationType type) {
        // The path type is ignored. Vanilla checks for a full collision cube for land and air
        // paths, and for water at the position for water paths.
        return !f_60439_.hasCollision;
    }

    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return 0;
    }

    public boolean m_7899_(BlockState state) {
        return false;
    }

    public boolean m_7278_(BlockState state) {
        return false;
    }

    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        return 0;
    }

    public void m_7592_(Level level, BlockPos pos, Explosion explosion) {
    }

    /** An entity's box touches the block. */
    public void m_7892_(BlockState state, Level level, BlockPos pos, net.minecraft.world.entity.Entity entity) {
    }

    public static class Properties {
        public final Material material;
        public float destroyTime;
        public float explosionResistance;
        public SoundType soundType = SoundType.f_56742_;
        public boolean requiresCorrectToolForDrops;
        public boolean hasCollision = true;
        public boolean canOcclude = true;
        public ToIntFunction<BlockState> lightEmission = s -> 0;
        public boolean noDrops;
        public boolean isAir;
        /**
         * Redstone conduction, suffocation and view blocking all default to true here. Vanilla
         * defaults them to whether the material blocks and the collision shape is a full cube.
         */
        public StatePredicate isRedstoneConductor = (state, level, pos) -> true;
        public StatePredicate isSuffocating = (state, level, pos) -> true;
        public StatePredicate isViewBlocking = (state, level, pos) -> true;

        private Properties(Material material) {
            this.material = material;
        }

        public static Properties m_60939_(Material material) {
            return new Properties(material);
        }

        /** The material's map colour is not kept (nothing draws maps here). */
        public static Properties m_60944_(Material material, net.minecraft.world.level.material.MaterialColor color) {
            return new Properties(material);
        }

        public static Properties m_60926_(BlockBehaviour block) {
            // The isAir flag is not carried over here, unlike vanilla's copy, which keeps it.
            Properties p = new Properties(block.f_60439_.material);
            p.destroyTime = block.f_60439_.destroyTime;
            p.explosionResistance = block.f_60439_.explosionResistance;
            p.soundType = block.f_60439_.soundType;
            p.requiresCorrectToolForDrops = block.f_60439_.requiresCorrectToolForDrops;
            p.hasCollision = block.f_60439_.hasCollision;
            p.canOcclude = block.f_60439_.canOcclude;
            p.lightEmission = block.f_60439_.lightEmission;
            return p;
        }

        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0, explosionResistance);
            return this;
        }

        public Properties m_60978_(float strength) {
            return m_60913_(strength, strength);
        }

        public Properties m_60918_(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        public Properties m_60999_() {
            this.requiresCorrectToolForDrops = true;
            return this;
        }

        public Properties m_60910_() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        public Properties m_60955_() {
            this.canOcclude = false;
            return this;
        }

        public Properties m_60966_() {
            return m_60978_(0.0F);
        }

        public Properties m_60993_() {
            this.noDrops = true;
            return this;
        }

        public Properties m_60996_() {
            this.isAir = true;
            return this;
        }

        public Properties m_60924_(StatePredicate predicate) {
            this.isRedstoneConductor = predicate;
            return this;
        }

        public Properties m_60960_(StatePredicate predicate) {
            this.isSuffocating = predicate;
            return this;
        }

        public Properties m_60971_(StatePredicate predicate) {
            this.isViewBlocking = predicate;
            return this;
        }

        public Properties m_60953_(ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }
    }

    @Nullable
    public abstract net.minecraft.world.item.Item m_5456_();

    @FunctionalInterface
    public interface StatePredicate {
        boolean test(BlockState state, BlockGetter level, BlockPos pos);
    }
}
