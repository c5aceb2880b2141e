// Stand-in for Minecraft 1.18.2 with Forge: a stack of poses; transforms are kept as a depth only (nothing is drawn).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import com.mojang.math.Matrix3f;
import com.mojang.math.Matrix4f;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void m_85836_() {
        // The new pose shares the top pose's matrices, whereas the game pushes copies of them.
        poses.push(new Pose(poses.peek().pose, poses.peek().normal));
    }

    public void m_85849_() {
        // Popping the base pose throws here; the game's popPose makes no such check.
        if (poses.size() <= 1) {
            throw new IllegalStateException("popPose without pushPose");
        }
        poses.pop();
    }

    public void m_85837_(double x, double y, double z) {
    }

    public void m_85841_(float x, float y, float z) {
    }

    public void m_85845_(com.mojang.math.Quaternion rotation) {
    }

    public void m_166854_(com.mojang.math.Matrix4f matrix) {
    }

    public Pose m_85850_() {
        return poses.peek();
    }

    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f m_85861_() {
            return pose;
        }

        public Matrix3f m_85864_() {
            return normal;
        }
    }
}
