// Stand-in for Minecraft 1.18.2 with Forge: a block's shape, as boxes in block units.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final boolean empty;
    private final List<AABB> boxes;

    VoxelShape(boolean empty) {
        this.empty = empty;
        this.boxes = empty ? List.of() : List.of(new AABB(0, 0, 0, 1, 1, 1));
    }

    public VoxelShape(AABB... boxes) {
        this(List.of(boxes));
    }

    VoxelShape(List<AABB> boxes) {
        this.empty = boxes.isEmpty();
        this.boxes = List.copyOf(boxes);
    }

    /** The boxes, in block units. */
    public List<AABB> m_83299_() {
        return boxes;
    }

    public VoxelShape m_83296_() {
        // Returns the shape unchanged; the game merges its boxes into a simpler shape.
        return this;
    }

    public AABB m_83215_() {
        if (empty) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB b = boxes.get(0);
        for (AABB o : boxes) {
            b = new AABB(Math.min(b.f_82288_, o.f_82288_), Math.min(b.f_82289_, o.f_82289_), Math.min(b.f_82290_, o.f_82290_),
                    Math.max(b.f_82291_, o.f_82291_), Math.max(b.f_82292_, o.f_82292_), Math.max(b.f_82293_, o.f_82293_));
        }
        return b;
    }

    public boolean m_83281_() {
        return empty;
    }

    /** Each box's twelve edges, as (from, to) corners. */
    public void m_83224_(Shapes.DoubleLineConsumer consumer) {
        // Edges shared by touching boxes come twice here; the game merges them.
        for (AABB b : boxes) {
            double[] xs = {b.f_82288_, b.f_82291_}, ys = {b.f_82289_, b.f_82292_}, zs = {b.f_82290_, b.f_82293_};
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 2; j++) {
                    consumer.consume(xs[0], ys[i], zs[j], xs[1], ys[i], zs[j]);
                    consumer.consume(xs[i], ys[0], zs[j], xs[i], ys[1], zs[j]);
                    consumer.consume(xs[i], ys[j], zs[0], xs[i], ys[j], zs[1]);
                }
            }
        }
    }
}
