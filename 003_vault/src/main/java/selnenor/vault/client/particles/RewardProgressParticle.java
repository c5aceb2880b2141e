/*
 * Animates small coloured squares that fly across the screen from a world position to a point near
 * the top centre. spawn projects the position with worldToScreen and fills slots of a fixed pool
 * of 128 reused Particle objects in round-robin order. Each slot gets a random offset, a control
 * point above both ends, a staggered delay, a lifespan, a size and a colour. tick counts down
 * delays, ages particles, retires expired ones and moves each along an eased quadratic Bezier
 * curve. render blends each particle between its previous and current position, then fades and
 * shrinks it with age. All state is static and shared, and activeCount lets tick and render return
 * at once when nothing is active.
 */
package selnenor.vault.client.particles;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Pool-based reward progress particles flying from a world position to the top centre of the screen.
 */
@OnlyIn(Dist.CLIENT)
public final class RewardProgressParticle {

    private static final int MAX_PARTICLES = 128;
    private static final int POOL_SIZE = 128;
    private static final float GRAVITY = 0.15f;
    private static final float CONTROL_HEIGHT = 80f;

    /**
     * Each entry has full alpha; render replaces the top byte with a fading alpha.
     */
    private static final int[] COLORS = {
            0xFFFFCD00,
            0xFFFFF1AE,
            0xFFFFD895,
            0xFFF0BF7C,
            0xFFD7A663
    };

    /**
     * Positions are in screen coordinates; xPrev and yPrev hold the position before the last tick
     * so render can interpolate, and age counts only ticks after delay reaches zero.
     */
    private static final class Particle {
        float x, y, xPrev, yPrev;
        float startX, startY, controlX, controlY, targetX, targetY;
        int age, delay, lifespan, size;
        int color;
        boolean active;
    }

    private static final Particle[] pool = new Particle[POOL_SIZE];
    private static int activeCount = 0;
    /**
     * Slot that the next spawn takes; it wraps at POOL_SIZE.
     */
    private static int poolIndex = 0;

    static {
        for (int i = 0; i < POOL_SIZE; i++) {
            pool[i] = new Particle();
        }
    }

    public static void spawn(Vec3 worldPos, int count) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        Camera camera = mc.f_91063_.m_109153_();

        Vec3 screenStart = worldToScreen(worldPos, camera);
        // Null means the point is behind the camera or too close to it, so nothing spawns.
        if (screenStart == null) return;

        int screenWidth = mc.m_91268_().m_85445_();
        mc.m_91268_().m_85446_();
        float targetX = screenWidth / 2.0f;
        float targetY = 10f;

        // A count of zero or less spawns nothing, and spawning stops once activeCount reaches the
        // cap.
        for (int i = 0; i < count && activeCount < MAX_PARTICLES; i++) {
            Particle p = pool[poolIndex];
            poolIndex = (poolIndex + 1) % POOL_SIZE;

            // A slot that is still active is restarted in place, so activeCount only grows when an
            // idle slot is taken.
            if (!p.active) {
                activeCount++;
            }

            // Each offset lies in [-15, 15) pixels around the projected point.
            float offsetX = (float) (Math.random() - 0.5) * 30;
            float offsetY = (float) (Math.random() - 0.5) * 30;
            p.startX = (float) screenStart.f_82479_ + offsetX;
            p.startY = (float) screenStart.f_82480_ + offsetY;

            p.targetX = targetX + (float) (Math.random() - 0.5) * 20;
            p.targetY = targetY;

            float midX = (p.startX + p.targetX) * 0.5f + (float) (Math.random() - 0.5) * 60;
            // Smaller y is higher on screen, so the control point sits 80 to 120 pixels above the
            // higher end: with startY 200 and targetY 10, midY falls between -110 and -70.
            float midY = Math.min(p.startY, p.targetY) - CONTROL_HEIGHT - (float) (Math.random() * 40);
            p.controlX = midX;
            p.controlY = midY;

            p.x = p.startX;
            p.y = p.startY;
            // Matching the previous position to the start keeps the first frame from blending with
            // the slot's old location.
            p.xPrev = p.x;
            p.yPrev = p.y;

            p.age = 0;
            // Staggers launches: particle 0 starts at once, particle 5 waits 10 ticks.
            p.delay = i * 2;
            // Lifespan is 25 to 34 ticks and size 3 to 5 pixels.
            p.lifespan = 25 + (int) (Math.random() * 10);
            p.size = 3 + (int) (Math.random() * 3);
            p.color = COLORS[(int) (Math.random() * COLORS.length)];
            p.active = true;
        }
    }

    public static void tick() {
        if (activeCount == 0) return;

        for (Particle p : pool) {
            if (!p.active) continue;

            // Delayed particles neither age nor move, and render skips them.
            if (p.delay > 0) {
                p.delay--;
                continue;
            }

            p.xPrev = p.x;
            p.yPrev = p.y;

            p.age++;
            // The particle is retired before t reaches 1, so its last drawn position is at age
            // lifespan - 1, just short of the target.
            if (p.age >= p.lifespan) {
                p.active = false;
                activeCount--;
                continue;
            }

            // With lifespan 30 and age 15, t is 0.5 and eases to 0.75.
            float t = p.age / (float) p.lifespan;
            t = easeOutQuad(t);

            // Quadratic Bezier curve from start through control point to target
            float oneMinusT = 1 - t;
            float oneMinusT2 = oneMinusT * oneMinusT;
            float t2 = t * t;

            p.x = oneMinusT2 * p.startX + 2 * oneMinusT * t * p.controlX + t2 * p.targetX;
            p.y = oneMinusT2 * p.startY + 2 * oneMinusT * t * p.controlY + t2 * p.targetY;
        }
    }

    public static void render(PoseStack poseStack, float partialTick) {
        if (activeCount == 0) return;

        RenderSystem.m_69478_();
        RenderSystem.m_69453_();
        RenderSystem.m_69472_();

        for (Particle p : pool) {
            if (!p.active || p.delay > 0) continue;

            // partialTick can push t slightly past age / lifespan.
            float t = (p.age + partialTick) / p.lifespan;
            float alpha = calculateAlpha(t);
            if (alpha <= 0.01f) continue;

            float x = Mth.m_14179_(partialTick, p.xPrev, p.x);
            float y = Mth.m_14179_(partialTick, p.yPrev, p.y);

            // Shrinks slowly, then sharply near the end: at t = 0.5 the scale is 0.875, so size 4
            // becomes 3.
            float scale = 1 - (float) Math.pow(t, 3);
            int size = Math.max(1, (int) (p.size * scale));

            // An alpha of 0.5 gives 127, placed in the top byte as 0x7F.
            int colorWithAlpha = (p.color & 0x00FFFFFF) | ((int) (alpha * 255) << 24);

            int halfSize = size / 2;
            GuiComponent.m_93172_(poseStack,
                    (int) x - halfSize, (int) y - halfSize,
                    (int) x + halfSize, (int) y + halfSize,
                    colorWithAlpha);
        }

        RenderSystem.m_69493_();
    }

    private static float calculateAlpha(float t) {
        // Fades in over the first tenth of life, stays opaque until 0.7, then fades out linearly;
        // t = 0.85 gives 0.5.
        if (t < 0.1f) return t / 0.1f;
        if (t > 0.7f) return (1 - t) / 0.3f;
        return 1.0f;
    }

    private static float easeOutQuad(float t) {
        // Starts fast and slows near the end; 0.5 maps to 0.75.
        return 1 - (1 - t) * (1 - t);
    }

    private static Vec3 worldToScreen(Vec3 worldPos, Camera camera) {
        Minecraft mc = Minecraft.m_91087_();
        Vec3 camPos = camera.m_90583_();

        double dx = worldPos.f_82479_ - camPos.f_82479_;
        double dy = worldPos.f_82480_ - camPos.f_82480_;
        double dz = worldPos.f_82481_ - camPos.f_82481_;

        float yawRad = (float) Math.toRadians(camera.m_90590_());
        float pitchRad = (float) Math.toRadians(camera.m_90589_());

        double cosYaw = Math.cos(yawRad);
        double sinYaw = Math.sin(yawRad);
        double cosPitch = Math.cos(pitchRad);
        double sinPitch = Math.sin(pitchRad);

        // Rotates the camera-relative offset by the first angle, then by the second, giving
        // view-space coordinates with depth in viewZ.
        double viewX = -dx * cosYaw - dz * sinYaw;
        double z1 = -dx * sinYaw + dz * cosYaw;
        double viewY = dy * cosPitch + z1 * sinPitch;
        double viewZ = -dy * sinPitch + z1 * cosPitch;

        // Rejecting depths of 0.1 or less also keeps the perspective divide below away from zero.
        if (viewZ <= 0.1) return null;

        double fov = mc.f_91066_.f_92068_;
        double aspectRatio = (double) mc.m_91268_().m_85441_() / (double) mc.m_91268_().m_85442_();
        double tanHalfFov = Math.tan(Math.toRadians(fov / 2));

        double ndcX = viewX / (viewZ * tanHalfFov * aspectRatio);
        double ndcY = viewY / (viewZ * tanHalfFov);

        int guiWidth = mc.m_91268_().m_85445_();
        int guiHeight = mc.m_91268_().m_85446_();

        // Maps ndcX of -1 to 0 and +1 to guiWidth; y is flipped so positive ndcY lies toward the
        // top.
        double finalX = (guiWidth / 2.0) * (1 + ndcX);
        double finalY = (guiHeight / 2.0) * (1 - ndcY);

        return new Vec3(finalX, finalY, viewZ);
    }

    public static boolean hasActiveParticles() {
        return activeCount > 0;
    }
}
