/*
 * A client-side orb particle that falls, floats in one fluid tag, gets kicked upward by another,
 * and fades out over its last ticks. spawn adds count orbs to the particle engine, with velocities
 * drawn from a random source built from seed. Each frame, m_5744_ draws a quad cut from a 4×4
 * sprite sheet, or, when ModOptions.ELIXIR_ORB_NUMBERS is on, renderValue draws the orb's signed
 * value as camera-facing text. The sign of size sets the tint and the shown value, and its
 * magnitude sets the sprite cell. Both drawing paths size themselves with m_5902_ and share the
 * alpha that the constructor and m_5989_ derive from the remaining lifetime.
 */
package selnenor.vault.client.particles;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Quaternion;
import com.mojang.math.Vector3f;

import selnenor.vault.VaultMod;
import selnenor.vault.core.random.JavaRandom;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.init.ModOptions;

import java.util.Objects;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ElixirOrbParticle extends TextureSheetParticle {
    private static final ResourceLocation TEXTURE = VaultMod.id("textures/entity/elixir_orb.png");
    /**
     * Sets the shader, binds TEXTURE to unit 0, applies blend and depth state, then begins a QUADS
     * batch in format f_85813_; m_6294_ ends that batch through the tesselator.
     */
    private static final ParticleRenderType RENDER_TYPE = new ParticleRenderType() {
        public void m_6505_(BufferBuilder buffer, TextureManager textureManager) {
            RenderSystem.m_157427_(GameRenderer::m_172829_);
            RenderSystem.m_157456_(0, ElixirOrbParticle.TEXTURE);
            RenderSystem.m_69478_();
            RenderSystem.m_69453_();
            RenderSystem.m_69458_(true);
            buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
        }

        public void m_6294_(Tesselator tesselator) {
            tesselator.m_85914_();
        }
    };
    private final int textureIndex;
    private final int value;

    protected ElixirOrbParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, int size, int lifetime) {
        super(level, x, y, z);
        this.f_107215_ = xSpeed;
        this.f_107216_ = ySpeed;
        this.f_107217_ = zSpeed;
        // A negative size picks the same sprite cell as its positive counterpart but keeps the
        // sign in value for the red tint and the printed number.
        this.textureIndex = Math.abs(size);
        this.value = size;
        // A lifetime of 0 or less is raised to 1 tick.
        this.f_107225_ = Math.max(lifetime, 1);
        this.f_107219_ = true;
        this.f_172258_ = 0.98F;
        this.f_107663_ = 0.3F;
        this.m_107250_(0.4F, 0.4F);
        if (size >= 0) {
            this.m_107253_(0.7607843F, 0.07450981F, 0.90588236F);
        } else {
            this.m_107253_(1.0F, 0.0F, 0.0F);
        }

        // Starting alpha is six steps per tick of lifetime out of 255, capped at 128: a 10-tick
        // orb starts at 60/255, and any lifetime of 22 or more starts at 128/255.
        this.f_107230_ = (float)Math.min(this.f_107225_ * 6, 128) / 255.0F;
    }

    public void m_5989_() {
        // Copies the current position to the previous one before moving; m_5744_ and renderValue
        // interpolate between the two by partialTicks.
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        // The comparison sees the count from before the increment; once that count reaches
        // f_107225_, the orb calls m_107274_ and stops moving.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
        } else {
            BlockPos pos = new BlockPos(this.f_107212_, this.f_107213_, this.f_107214_);
            FluidState fluidState = this.f_107208_.m_6425_(pos);
            // In the first fluid tag, horizontal speed drops 1% per tick and vertical speed rises
            // by 0.0005 per tick up to 0.06; elsewhere, vertical speed drops by 0.03 per tick.
            if (fluidState.m_205070_(FluidTags.f_13131_)) {
                this.f_107215_ *= 0.99;
                this.f_107216_ = Math.min(this.f_107216_ + 5.0E-4, 0.06);
                this.f_107217_ *= 0.99;
            } else {
                this.f_107216_ -= 0.03;
            }

            // The second tag overrides the adjustments above, setting a random horizontal speed
            // between -0.2 and 0.2 on each axis and a vertical speed of 0.2.
            if (fluidState.m_205070_(FluidTags.f_13132_)) {
                this.f_107215_ = (this.f_107223_.nextFloat() - this.f_107223_.nextFloat()) * 0.2F;
                this.f_107216_ = 0.2F;
                this.f_107217_ = (this.f_107223_.nextFloat() - this.f_107223_.nextFloat()) * 0.2F;
            }

            this.m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);
            this.f_107215_ *= 0.98F;
            this.f_107216_ *= 0.98F;
            this.f_107217_ *= 0.98F;
            // While f_107218_ is set, horizontal speed drops to 40% and vertical speed reverses at
            // 60%, which gives a damped bounce.
            if (this.f_107218_) {
                this.f_107215_ *= 0.4F;
                this.f_107217_ *= 0.4F;
                this.f_107216_ *= -0.6;
            }

            // Alpha follows the remaining ticks with the same six-per-tick rule, so it holds at
            // 128/255 until 21 ticks remain and then falls to 0.
            int ticksLeft = Math.max(this.f_107225_ - this.f_107224_, 0);
            this.f_107230_ = (float)Math.min(ticksLeft * 6, 128) / 255.0F;
        }
    }

    public ParticleRenderType m_7556_() {
        return RENDER_TYPE;
    }

    /**
     * Only the quad path uses the buffer argument; the number path draws through its own buffer
     * source.
     */
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTicks) {
        if (ModOptions.ELIXIR_ORB_NUMBERS.getValue()) {
            this.renderValue(camera, partialTicks);
        } else {
            Vec3 cameraPos = camera.m_90583_();
            // Interpolates the position and subtracts the camera position, because vertices are
            // submitted relative to the camera.
            float x = (float)(Mth.m_14139_(partialTicks, this.f_107209_, this.f_107212_) - cameraPos.m_7096_());
            float y = (float)(Mth.m_14139_(partialTicks, this.f_107210_, this.f_107213_) - cameraPos.m_7098_());
            float z = (float)(Mth.m_14139_(partialTicks, this.f_107211_, this.f_107214_) - cameraPos.m_7094_());
            Quaternion quaternion = camera.m_90591_();
            // Applies the roll to a new Quaternion, so the rotation returned by the camera is left
            // unchanged.
            if (this.f_107231_ != 0.0F) {
                quaternion = new Quaternion(quaternion);
                float roll = Mth.m_14179_(partialTicks, this.f_107204_, this.f_107231_);
                quaternion.m_80148_(Vector3f.f_122227_.m_122270_(roll));
            }

            Vector3f[] corners = new Vector3f[]{new Vector3f(-1.0F, -1.0F, 0.0F), new Vector3f(-1.0F, 1.0F, 0.0F), new Vector3f(1.0F, 1.0F, 0.0F), new Vector3f(1.0F, -1.0F, 0.0F)};
            // With f_107663_ fixed at 0.3, m_5902_ returns 0.15, so the ±1 corners become a square
            // 0.3 blocks wide.
            float scale = this.m_5902_(partialTicks);

            for(int i = 0; i < 4; ++i) {
                Vector3f vector = corners[i];
                vector.m_122251_(quaternion);
                vector.m_122261_(scale);
                vector.m_122272_(x, y, z);
            }

            // The texture is a 4x4 grid of 16px orb sprites
            float u0 = (float)(this.textureIndex % 4 * 16) / 64.0F;
            float u1 = u0 + 0.25F;
            float v0 = (float)(this.textureIndex / 4 * 16) / 64.0F;
            float v1 = v0 + 0.25F;
            int light = this.m_6355_(partialTicks);
            int red = (int)(this.f_107227_ * 255.0F);
            int green = (int)(this.f_107228_ * 255.0F);
            int blue = (int)(this.f_107229_ * 255.0F);
            int alpha = (int)(Mth.m_14036_(this.f_107230_, 0.0F, 1.0F) * 255.0F);
            // One vertex per statement: ending a vertex returns nothing to chain from.
            float[][] uvs = {{u1, v1}, {u1, v0}, {u0, v0}, {u0, v1}};
            for (int i = 0; i < 4; ++i) {
                buffer.m_5483_(corners[i].m_122239_(), corners[i].m_122260_(), corners[i].m_122269_()).m_7421_(uvs[i][0], uvs[i][1]).m_6122_(red, green, blue, alpha).m_85969_(light).m_5752_();
            }
        }
    }

    private void renderValue(Camera camera, float partialTicks) {
        int alpha = (int)(Mth.m_14036_(this.f_107230_, 0.0F, 1.0F) * 255.0F);
        // The font draws a colour with a zero alpha byte as opaque, so a fully faded orb shows no number.
        if (alpha == 0) return;
        Minecraft minecraft = Minecraft.m_91087_();
        Vec3 cameraPos = camera.m_90583_();
        double x = Mth.m_14139_(partialTicks, this.f_107209_, this.f_107212_) - cameraPos.m_7096_();
        double y = Mth.m_14139_(partialTicks, this.f_107210_, this.f_107213_) - cameraPos.m_7098_();
        double z = Mth.m_14139_(partialTicks, this.f_107211_, this.f_107214_) - cameraPos.m_7094_();
        PoseStack poseStack = new PoseStack();
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        poseStack.m_85845_(camera.m_90591_());
        float scale = this.m_5902_(partialTicks);
        // The negative x and y factors mirror those axes under the camera rotation; with a scale
        // of 0.15, each text unit becomes 0.075 blocks.
        poseStack.m_85841_(-0.5F * scale, -0.5F * scale, 0.5F * scale);
        int displayValue = this.value;
        // Builds the sign explicitly, so -5 shows as "-5" and 7 shows as "7".
        String value = displayValue < 0 ? "-" + Math.abs(displayValue) : Integer.toString(displayValue);
        Font font = minecraft.f_91062_;
        MultiBufferSource.BufferSource bufferSource = minecraft.m_91269_().m_110104_();
        int red = (int)(this.f_107227_ * 255.0F);
        int green = (int)(this.f_107228_ * 255.0F);
        int blue = (int)(this.f_107229_ * 255.0F);
        int color = FastColor.ARGB32.m_13660_(alpha, red, green, blue);
        float textWidth = font.m_92895_(value);
        Objects.requireNonNull(font);
        // Centres the text horizontally by half its measured width and vertically by half of 9;
        // m_109911_ on the buffer source follows at once, inside this call.
        font.m_92811_(value, -textWidth / 2.0F, -9 / 2.0F, color, true, poseStack.m_85850_().m_85861_(), bufferSource, true, 16777215, 0);
        bufferSource.m_109911_();
        poseStack.m_85849_();
    }

    /**
     * Ignores partial ticks, so the orb keeps half of f_107663_ for its whole life.
     */
    public float m_5902_(float pScaleFactor) {
        return this.f_107663_ / 2.0F;
    }

    public int m_6355_(float partialTick) {
        int packed = super.m_6355_(partialTick);
        int block = packed & 255;
        int sky = packed >> 16 & 255;
        // Adds 112 to block light and caps it at 240, so 0 becomes 112 and 160 becomes 240; sky
        // light is passed through unchanged.
        block = Math.min(block + 112, 240);
        return block | sky << 16;
    }

    public boolean shouldCull() {
        return false;
    }

    /**
     * A count of zero or less adds nothing. Each orb starts with x and z speeds in [-0.2, 0.2) and
     * a y speed in [0, 0.4).
     */
    public static void spawn(ClientLevel level, double x, double y, double z, int size, int lifetime, int count, long seed) {
        if (count <= 0) {
            return;
        }

        ParticleEngine engine = Minecraft.m_91087_().f_91061_;
        RandomSource random = JavaRandom.ofInternal(seed);
        for (int i = 0; i < count; i++) {
            double xSpeed = random.nextDouble() * 0.4 - 0.2;
            double ySpeed = random.nextDouble() * 0.4;
            double zSpeed = random.nextDouble() * 0.4 - 0.2;
            engine.m_107344_(new ElixirOrbParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, size, lifetime));
        }
    }
}
