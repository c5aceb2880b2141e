package selnenor.vault.client.render.healthbar;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Vector3f;

import selnenor.vault.event.ActiveFlags;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectListIterator;

import java.text.DecimalFormat;
import java.util.Random;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * All state is static and shared by add, tick and render on one unsynchronised list. Each particle
 * lives for MAX_AGE + 1 ticks.
 */
@Deprecated
public class DamageParticleSystem {
    // Base containers
    private static final ObjectArrayList<DamageParticle> PARTICLES = new ObjectArrayList<>(64);
    /**
     * At most two decimals with trailing zeros dropped, so 4.0 shows as "4" and 3.456 as "3.46".
     */
    private static final DecimalFormat df = new DecimalFormat("#.##");
    private static final Random RAND = new Random();

    // Configuration parameters
    private static final int MAX_AGE = 35; // Lifetime in ticks
    /**
     * Compared against squared distances, so the real radius is 64 blocks and no square root is
     * needed.
     */
    private static final double MAX_DISTANCE_SQUARED = 64.0 * 64.0; // Maximum render distance
    private static final int MAX_PARTICLES = 256; // Limit on live particles

    // Uniform size and animation settings
    private static final float FIXED_SCALE = 0.025f; // Base text scale
    private static final float SCALE_DECREASE = 0.3f; // Scale lost over the lifetime
    private static final float FLOAT_SPEED = 0.05f; // Base upward speed per tick

    // Track entity positions to keep particles attached
    private static final float MAX_DISTANCE_FROM_ENTITY = 1.0f;


    /**
     * Add a particle with explicit source position - particle will still stay with target entity
     */
    public static void addDamageParticle(Entity targetEntity, Entity attackerEntity, final float damage, final DamageType damageType) {
        // Don't create too many particles
        if (PARTICLES.size() >= MAX_PARTICLES) {
            // Remove the oldest quarter of the particles
            int removeCount = MAX_PARTICLES / 4;
            // Drops the 64 oldest entries before adding. The size therefore never exceeds
            // MAX_PARTICLES. render() re-sorts the list by distance, so it is first ordered by
            // age, oldest at the front.
            PARTICLES.sort((p1, p2) -> Integer.compare(p2.age, p1.age));
            for (int i = 0; i < removeCount && !PARTICLES.isEmpty(); i++) {
                PARTICLES.remove(0);
            }
        }

        // Create the particle with the source entity information
        DamageParticle particle = new DamageParticle(targetEntity, attackerEntity, damage, damageType);
        PARTICLES.add(particle);
    }

    /**
     * Add a particle from the local player's perspective
     */
    public static void addDamageParticle(Entity targetEntity, float damage, final DamageType damageType) {
        // If the client player is null, the constructor takes the no-attacker branch and spawns
        // above the target.
        addDamageParticle(targetEntity, Minecraft.m_91087_().f_91074_, damage, damageType);
    }

    /**
     * Update all particle positions and behavior
     */
    public static void tick() {
        if (PARTICLES.isEmpty()) {
            return;
        }

        ObjectListIterator<DamageParticle> iter = PARTICLES.iterator();
        while (iter.hasNext()) {
            DamageParticle particle = iter.next();
            particle.tick();

            // Remove dead particles
            if (particle.age > MAX_AGE) {
                // age is incremented inside tick() before this check. A particle is therefore
                // removed on the tick its age reaches 36 and is rendered with ages 0 to 35.
                iter.remove();
            }
        }
    }

    /**
     * Render all particles
     */
    public static void render(PoseStack matrix, Camera camera, float partialTicks) {
        if (PARTICLES.isEmpty()) {
            return;
        }

        Minecraft client = Minecraft.m_91087_();
        Vec3 camPos = camera.m_90583_();

        // Setup rendering state once
        RenderSystem.m_157427_(GameRenderer::m_172811_);
        RenderSystem.m_69482_();
        RenderSystem.m_69478_();
        RenderSystem.m_69411_(770, 771, 1, 0);

        // Create buffer source once
        MultiBufferSource.BufferSource bufferSource = client.m_91269_().m_110104_();
        Font fontRenderer = client.f_91062_;

        // Sort particles by distance, nearest first
        PARTICLES.sort((p1, p2) -> {
            double d1 = p1.getDistanceSquared(camPos);
            double d2 = p2.getDistanceSquared(camPos);
            return Double.compare(d1, d2);
        });

        // Render each particle
        for (DamageParticle particle : PARTICLES) {
            // Skip particles that are too far away
            double distanceSquared = particle.getDistanceSquared(camPos);
            // Reuses the cached value from the sort.
            if (distanceSquared > MAX_DISTANCE_SQUARED) {
                continue;
            }

            // Interpolate position for smooth movement between ticks
            double x = Mth.m_14139_(partialTicks, particle.xPrev, particle.x);
            double y = Mth.m_14139_(partialTicks, particle.yPrev, particle.y);
            double z = Mth.m_14139_(partialTicks, particle.zPrev, particle.z);

            // Calculate position relative to camera
            double camX = camPos.f_82479_;
            double camY = camPos.f_82480_;
            double camZ = camPos.f_82481_;

            // Save current matrix state
            matrix.m_85836_();

            // Position the particle relative to camera
            matrix.m_85837_(x - camX, y - camY, z - camZ);

            // Make particle face camera
            matrix.m_85845_(Vector3f.f_122225_.m_122240_(-camera.m_90590_()));
            matrix.m_85845_(Vector3f.f_122223_.m_122240_(camera.m_90589_()));

            // Calculate fadeout based on age
            float fadeout = calculateFadeout(particle, partialTicks);

            // Use fixed scale instead of distance-based for uniform size
            float scale = FIXED_SCALE * fadeout;

            // Slightly reduce scale over time for visual effect (smaller as it rises)
            float scaleMod = 1.0f - (particle.age / (float)MAX_AGE) * SCALE_DECREASE;
            // Shrinks linearly from 1.0 at age 0 to 0.7 at age 35. At age 20 it is 1 - 20/35 *
            // 0.3, about 0.83.
            scale *= scaleMod;

            // If we're attached to an entity, slightly adjust scale based on entity size
            if (particle.targetEntity != null && particle.targetEntity.m_6084_()) {
                // Scale based on entity dimensions (larger entities = slightly larger particles)
                float entityScale = Math.max(0.5f, Math.min(2.0f,
                        (particle.targetEntity.m_20205_() + particle.targetEntity.m_20206_()) / 3.0f));
                // (width + height) / 3, clamped to [0.5, 2]. Width 0.6 and height 1.8 give 0.8.
                // Width 4 and height 4 give 2.67, clamped to 2.
                scale *= entityScale;
            }

            // Apply scale - use fixed scale for consistent size
            matrix.m_85841_(-scale, -scale, scale);

            // Apply offset animation
            float offsetScale = 1.0f; // Fixed scale for offsets
            // Applied after the scale, so dx and dy are in text units. Multiplying by the scale
            // (about 0.025 or less) converts them to blocks.
            matrix.m_85837_(
                    offsetScale * Mth.m_14179_(partialTicks, particle.dxPrev, particle.dx),
                    0.0,
                    0.0
            );
            matrix.m_85837_(
                    0.0,
                    offsetScale * Mth.m_14179_(partialTicks, particle.dyPrev, particle.dy),
                    0.0
            );

            // Format damage text
            String text = df.format(particle.damage);

            // Center text horizontally
            matrix.m_85837_(-fontRenderer.m_92895_(text) / 2.0f, 0.0, 0.0);

            // Get color with alpha based on fadeout
            int color = particle.damageType.getColor();
            // fadeout stays within [0, 1], so alpha stays within 0 to 255. A fadeout of 0.5 gives
            // 127.
            int alpha = (int)(255 * fadeout);
            // The mask keeps the low 24 RGB bits and the shifted alpha fills the top byte. Alpha
            // values of 128 and above make the int negative, which is still a valid ARGB value.
            final int colorWithAlpha = (color & 16777215) | (alpha << 24);

            // Draw the text with shadow
            fontRenderer.m_92811_(
                    text,
                    0,
                    0,
                    colorWithAlpha,
                    true,  // shadow
                    matrix.m_85850_().m_85861_(),
                    bufferSource,
                    false,
                    0,
                    15728880 // full brightness
            );

            // Restore matrix
            matrix.m_85849_();
        }

        // Finish rendering batch
        bufferSource.m_109911_();

        // Restore rendering state
        RenderSystem.m_69461_();
    }

    /**
     * Calculate fadeout over the last ticks of the lifetime
     */
    private static float calculateFadeout(DamageParticle particle, float partialTicks) {
        // With MAX_AGE 35, fading starts at age 25.
        float fadeStart = MAX_AGE - 10; // Start fading in the last 10 ticks of life

        if (particle.age < fadeStart) {
            return 1.0f;
        } else {
            // Age 30 with partialTicks 0.5 gives (35 - 30 - 0.5) / 10 = 0.45. At age 25 with
            // partialTicks 0 it gives 1.0, so it joins the branch above without a jump.
            return Math.max(0.0f, (MAX_AGE - particle.age - partialTicks) / (MAX_AGE - fadeStart));
        }
    }

    /**
     * A single floating damage number
     */
    public static class DamageParticle {
        // Core properties
        public float damage;
        public DamageType damageType;

        // Entity tracking
        public Entity targetEntity;

        // Position tracking
        public double x = 0.0;
        public double y = 0.0;
        public double z = 0.0;
        public double xPrev = 0.0;
        public double yPrev = 0.0;
        public double zPrev = 0.0;

        // Animation properties
        public float dx = 0.0f;
        public float dy = 0.0f;
        public float dxPrev = 0.0f;
        public float dyPrev = 0.0f;

        // Lifetime tracking
        public int age = 0;

        // Velocity properties
        public double vx = 0.0;
        public double vy = 0.0;
        public double vz = 0.0;

        // Animation speeds
        public float moveSpeed = 0.8f; // Base movement speed
        public float horizontalSpeed;

        // Caches for performance
        private double lastDistanceSquared = 0.0;
        private Vec3 lastCamPos = null;
        public DamageParticle(Entity targetEntity, Entity attackerEntity, float damage, DamageType damageType) {
            Minecraft.m_91087_();

            // Store the target entity reference
            this.targetEntity = targetEntity;

            // Get target entity position
            Vec3 targetPos = targetEntity.m_20182_();

            // Set starting position based on what attacked the entity
            Vec3 initialPos;
            // A null attacker falls through to the else branch and spawns three quarters up the
            // target's height.
            if (attackerEntity != null) {
                // Players use their eye height, other attackers a fraction of their height
                float eyeHeight = attackerEntity instanceof Player ?
                        attackerEntity.m_20192_() :
                        attackerEntity.m_20206_() * 0.85f;

                // Create spawn position at attacker's eye level
                initialPos = new Vec3(
                        attackerEntity.m_20185_(),
                        attackerEntity.m_20186_() + eyeHeight,
                        attackerEntity.m_20189_()
                );

                // Get direction from attacker to target
                Vec3 direction = targetPos.m_82546_(initialPos).m_82541_();

                // Place spawn position between attacker and target, closer to target
                float distanceFactor = 0.75f; // 75% of the way to the entity
                // Moves 75% of the target-attacker distance along the line from the eye point. At
                // 4 blocks apart, the number appears 3 blocks from the attacker's eyes.
                initialPos = initialPos.m_82520_(
                        direction.f_82479_ * targetEntity.m_20270_(attackerEntity) * distanceFactor,
                        direction.f_82480_ * targetEntity.m_20270_(attackerEntity) * distanceFactor,
                        direction.f_82481_ * targetEntity.m_20270_(attackerEntity) * distanceFactor
                );
            } else {
                // Default behavior if no attacker - spawn near entity's center
                initialPos = targetPos.m_82520_(
                        0.0,
                        targetEntity.m_20206_() * 0.75,
                        0.0
                );
            }

            // Initialize all properties
            this.age = 0;
            this.damage = damage;
            this.damageType = damageType;

            // Set position
            this.x = initialPos.f_82479_;
            this.y = initialPos.f_82480_;
            this.z = initialPos.f_82481_;

            // Set previous position to current for first frame
            this.xPrev = this.x;
            this.yPrev = this.y;
            this.zPrev = this.z;

            // Initialize velocity with Gaussian distribution for more natural spread
            // Emphasize vertical movement for floating effect
            this.vy = 0.15 + (RAND.nextGaussian() * 0.04);
            // vx and vz are never changed afterwards, so the sideways drift per tick is constant
            // for the particle's life. Only the pull toward the target bounds it.
            this.vx = RAND.nextGaussian() * 0.07;
            this.vz = RAND.nextGaussian() * 0.07;

            // Pick a horizontal animation speed
            float[] speedOptions = {0.0f};
            // speedOptions holds only 0.0, so horizontalSpeed and dx stay 0 for every particle.
            this.horizontalSpeed = speedOptions[RAND.nextInt(speedOptions.length)];

            // Setup initial animation offsets
            this.dx = 0.0f;
            this.dy = 0.0f;
            this.dxPrev = this.dx;
            this.dyPrev = this.dy;
        }

        /**
         * Constructor with player as source
         */
        public DamageParticle(Entity targetEntity, float damage, DamageType damageType) {
            this(targetEntity, Minecraft.m_91087_().f_91074_, damage, damageType);
        }

        /**
         * Calculate distance squared with caching
         */
        public double getDistanceSquared(Vec3 camPos) {
            // Keyed by equals on the camera position. tick() clears the cache because x, y and z
            // change there.
            if (lastCamPos != null && lastCamPos.equals(camPos)) {
                return lastDistanceSquared;
            }

            lastDistanceSquared = camPos.m_82531_(x, y, z);
            lastCamPos = camPos;
            return lastDistanceSquared;
        }

        /**
         * Update particle state each tick
         */
        public void tick() {
            // Save previous position for interpolation
            xPrev = x;
            yPrev = y;
            zPrev = z;

            // Save previous animation state
            dxPrev = dx;
            dyPrev = dy;

            // Update age
            age++;

            // Update position based on velocity
            if (targetEntity != null && targetEntity.m_6084_()) {
                // Check if particle is too far from target entity
                double dx = x - targetEntity.m_20185_();
                // Measured from the target's position coordinates, not its centre.
                double dy = y - targetEntity.m_20186_();
                double dz = z - targetEntity.m_20189_();
                double distance = Math.sqrt(dx*dx + dy*dy + dz*dz);

                // If particle is too far, pull it back gently
                if (distance > MAX_DISTANCE_FROM_ENTITY) {
                    // Runs before velocity is added. A particle 3 blocks out is pulled back 0.3,
                    // so steady velocity can still keep it past the 1 block limit.
                    double pullFactor = 0.1; // 10% correction per tick
                    x -= dx * pullFactor;
                    y -= dy * pullFactor;
                    z -= dz * pullFactor;
                }
            }

            // Apply velocity
            x += vx;
            y += vy;
            z += vz;

            // Apply gradual upward floating motion
            vy = FLOAT_SPEED - (0.001f * age); // Slow down upward movement over time

            // Advance the text offsets
            dy += moveSpeed * 0.8f;
            // moveSpeed starts at 0.8, so the first step of dy is 0.64.
            dx += horizontalSpeed;

            // Ages 1 to 4 keep full speed. Ages 5 to 14 decay by 2% per tick, and age 15 onward
            // decays by 5% per tick.
            if (age >= 5) {
                // Gradually reduce movement speeds over time
                if (age < 15) {
                    moveSpeed *= 0.98f; // Very slow reduction
                    horizontalSpeed *= 0.98f;
                } else {
                    // Faster reduction later in life
                    moveSpeed *= 0.95f;
                    horizontalSpeed *= 0.95f;
                }
            }

            // Move with the entity if it's moving
            if (targetEntity != null && targetEntity.m_6084_()) {
                // Calculate how much of the entity's movement to apply (decreasing over time)
                double entityInfluence = Math.max(0, 0.2 - (age / 100.0));

                // Influence falls from 0.19 at age 1 to about 0.01 around age 19, after which
                // entity motion is ignored. At age 10 an entity moving 0.5 blocks drags the
                // particle 0.05.
                if (entityInfluence > 0.01) {
                    // Get entity movement delta
                    double entityDX = targetEntity.m_20185_() - targetEntity.f_19854_;
                    double entityDY = targetEntity.m_20186_() - targetEntity.f_19855_;
                    double entityDZ = targetEntity.m_20189_() - targetEntity.f_19856_;

                    // Apply partial entity movement
                    x += entityDX * entityInfluence;
                    y += entityDY * entityInfluence;
                    z += entityDZ * entityInfluence;
                }
            }

            // Clear cache as position has changed
            lastCamPos = null;
        }
    }

    /**
     * Damage type with color information
     */
    public enum DamageType {
        /**
         * Plain 0xRRGGBB values. Any alpha byte would be masked off in render().
         */
        GENERIC(0xC23627),
        FIRE(0xA86225),
        MAGIC(0xCC00FF),
        PROJECTILE(0xC23627),
        EXPLOSION(0xC23627),
        FALL(0xC23627),
        DROWNING(0x0060FF),
        POISON(0x6FE95A),
        CHAINING(0x5D5EB8),
        THORNS(0xC55757),
        CRITICAL(0xD80000),
        DOT(0xFF6A00),
        AOE(0xE9C375),
        REFLECT(0xFFB00F),
        TOTEM(0xD80000),
        CHARMED(0xFF00CB),
        EFFECT(0x19A6E4),
        JAVELIN(0xD80000),
        SMITE(0xFF00CB),
        SMITE_BASE(0xFF00CB),
        FIRESHOT(0xFF7B00),
        GLACIAL(0x88EDFE),
        AP(0xFF00CB);

        private final int color;

        DamageType(int color) {
            this.color = color;
        }

        /**
         * Get the RGB color of this damage type
         */
        public int getColor() {
            return this.color;
        }

        /**
         * Create a DamageType from a DamageSource
         */
        public static DamageType fromDamageSource(DamageSource source) {
            // First match wins. Source categories are checked before the ActiveFlags, so a
            // fire-category source during a fireshot attack still reports FIRE. SMITE_BASE is
            // tested before SMITE, so it wins when both flags are set.
            if (source.m_19384_()) {
                return FIRE;
            } else if (source.m_19387_()) {
                return MAGIC;
            } else if (source.m_19360_()) {
                return PROJECTILE;
            } else if (source.m_19372_()) {
                return EXPLOSION;
            } else if (source == DamageSource.f_19315_) {
                return FALL;
            } else if (source == DamageSource.f_19312_) {
                return DROWNING;
            } else if (ActiveFlags.IS_FIRESHOT_ATTACKING.isSet()) {
                return FIRESHOT;
            } else if (ActiveFlags.IS_GLACIAL_SHATTER_ATTACKING.isSet()) {
                return GLACIAL;
            } else if (ActiveFlags.IS_AP_ATTACKING.isSet()) {
                return AP;
            } else if (ActiveFlags.IS_CHAINING_ATTACKING.isSet()) {
                return CHAINING;
            } else if (ActiveFlags.IS_THORNS_REFLECTING.isSet()) {
                return THORNS;
            } else if (ActiveFlags.IS_REFLECT_ATTACKING.isSet()) {
                return REFLECT;
            } else if (ActiveFlags.IS_DOT_ATTACKING.isSet()) {
                return DOT;
            } else if (ActiveFlags.IS_AOE_ATTACKING.isSet()) {
                return AOE;
            } else if (ActiveFlags.IS_TOTEM_ATTACKING.isSet()) {
                return TOTEM;
            } else if (ActiveFlags.IS_CHARMED_ATTACKING.isSet()) {
                return CHARMED;
            } else if (ActiveFlags.IS_EFFECT_ATTACKING.isSet()) {
                return EFFECT;
            } else if (ActiveFlags.IS_JAVELIN_ATTACKING.isSet()) {
                return JAVELIN;
            } else if (ActiveFlags.IS_SMITE_BASE_ATTACKING.isSet()) {
                return SMITE_BASE;
            } else if (ActiveFlags.IS_SMITE_ATTACKING.isSet()) {
                return SMITE;
            }
            return GENERIC;
        }
    }
}
