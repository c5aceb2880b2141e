// Stand-in for Minecraft 1.18.2 with Forge: who asks for a collision shape.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext m_82749_() {
        return new CollisionContext() {
        };
    }
}
