// Stand-in for Minecraft 1.18.2 with Forge: how two shapes are joined.
package net.minecraft.world.phys.shapes;

public interface BooleanOp {
    BooleanOp f_82695_ = (a, b) -> a || b;
    BooleanOp f_82689_ = (a, b) -> a && b;

    boolean m_82701_(boolean a, boolean b);
}
