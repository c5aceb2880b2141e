// Stand-in for Minecraft 1.18.2 with Forge: a block with its property values; block behaviour is asked through it.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Material;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState extends StateHolder<Block, BlockState> {
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    public BlockState m_60717_(net.minecraft.world.level.block.Rotation rotation) {
        return m_60734_().m_6843_(this, rotation);
    }

    public Block m_60734_() {
        return f_61112_;
    }

    public boolean m_60713_(Block block) {
        return f_61112_ == block;
    }

    public boolean m_60795_() {
        // This is decided by material alone; vanilla reads the isAir flag set through Properties,
        // so a block marked as air without that material differs.
        return f_61112_.properties().material == Material.f_76296_;
    }

    public net.minecraft.world.level.material.FluidState m_60819_() {
        return f_61112_.m_5888_(this);
    }

    public Material m_60767_() {
        return f_61112_.properties().material;
    }

    public java.util.Collection<Property<?>> m_61147_() {
        return m_61148_().keySet();
    }

    public int m_60791_() {
        return f_61112_.properties().lightEmission.applyAsInt(this);
    }

    public boolean m_155947_() {
        return f_61112_ instanceof EntityBlock;
    }

    public boolean m_60629_(BlockPlaceContext context) {
        return f_61112_.m_6864_(this, context);
    }

    public float m_60800_(BlockGetter level, BlockPos pos) {
        return f_61112_.properties().destroyTime;
    }

    public RenderShape m_60799_() {
        return f_61112_.m_7514_(this);
    }

    public VoxelShape m_60808_(BlockGetter level, BlockPos pos) {
        return f_61112_.m_5940_(this, level, pos, CollisionContext.m_82749_());
    }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return f_61112_.m_5939_(this, level, pos, CollisionContext.m_82749_());
    }

    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return f_61112_.m_6227_(this, level, hit.m_82425_(), player, hand, hit);
    }

    public BlockState m_60728_(Direction direction, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return f_61112_.m_7417_(this, direction, neighbor, level, pos, neighborPos);
    }

    public boolean m_60710_(LevelReader level, BlockPos pos) {
        return f_61112_.m_7898_(this, level, pos);
    }

    public int m_60746_(BlockGetter level, BlockPos pos, Direction direction) {
        return f_61112_.m_6378_(this, level, pos, direction);
    }

    public void m_60696_(Level level, BlockPos pos, BlockState old, boolean moving) {
        f_61112_.m_6807_(this, level, pos, old, moving);
    }

    public void m_60753_(Level level, BlockPos pos, BlockState next, boolean moving) {
        f_61112_.m_6810_(this, level, pos, next, moving);
    }

    public void m_60690_(Level level, BlockPos pos, Block from, BlockPos fromPos, boolean moving) {
        f_61112_.m_6861_(this, level, pos, from, fromPos, moving);
    }

    public void m_60735_(ServerLevel level, BlockPos pos, Random random) {
        f_61112_.m_7458_(this, level, pos, random);
    }

    public void m_60669_(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
        f_61112_.m_5581_(level, state, hit, projectile);
    }

    public boolean m_60807_() {
        return f_61112_.m_7278_(this);
    }

    public int m_60674_(Level level, BlockPos pos) {
        return f_61112_.m_6782_(this, level, pos);
    }
}
