// Stand-in for Minecraft 1.18.2 with Forge: a client particle (moves and ages on tick; nothing is drawn).
package net.minecraft.client.particle;

import java.util.Random;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.AABB;

public abstract class Particle {
    protected final ClientLevel f_107208_;
    protected double f_107209_, f_107210_, f_107211_;
    protected double f_107212_, f_107213_, f_107214_;
    protected double f_107215_, f_107216_, f_107217_;
    protected boolean f_107218_;
    protected boolean f_107219_ = true;
    protected final Random f_107223_ = new Random();
    protected int f_107224_;
    protected int f_107225_;
    protected float f_107227_ = 1.0F, f_107228_ = 1.0F, f_107229_ = 1.0F, f_107230_ = 1.0F;
    protected float f_107231_, f_107204_;
    protected float f_172258_ = 0.98F;
    private AABB bb;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.f_107208_ = level;
        this.f_107212_ = this.f_107209_ = x;
        this.f_107213_ = this.f_107210_ = y;
        this.f_107214_ = this.f_107211_ = z;
        this.bb = new AABB(x - 0.1, y, z - 0.1, x + 0.1, y + 0.2, z + 0.1);
        this.f_107225_ = (int) (4.0F / (f_107223_.nextFloat() * 0.9F + 0.1F));
    }

    /**
     * Keeps the given velocity as it is, unlike Minecraft, which adds random spread to it and
     * rescales it.
     */
    public Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        this.f_107215_ = xd;
        this.f_107216_ = yd;
        this.f_107217_ = zd;
    }

    /**
     * No gravity or ground slowdown is applied here, unlike Minecraft, whose tick also pulls the
     * particle down by its gravity and slows it on the ground.
     */
    public void m_5989_() {
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) {
            m_107274_();
            return;
        }
        m_6257_(f_107215_, f_107216_, f_107217_);
        f_107215_ *= f_172258_;
        f_107216_ *= f_172258_;
        f_107217_ *= f_172258_;
    }

    /**
     * Moves without colliding with blocks, unlike Minecraft, which stops the box at the level's
     * blocks.
     */
    public void m_6257_(double dx, double dy, double dz) {
        m_107259_(m_107277_().m_82386_(dx, dy, dz));
        m_107275_();
    }

    public AABB m_107277_() {
        return bb;
    }

    public void m_107259_(AABB bb) {
        this.bb = bb;
    }

    protected void m_107275_() {
        f_107212_ = (bb.f_82288_ + bb.f_82291_) / 2.0;
        f_107213_ = bb.f_82289_;
        f_107214_ = (bb.f_82290_ + bb.f_82293_) / 2.0;
    }

    protected void m_107250_(float width, float height) {
        bb = new AABB(f_107212_ - width / 2.0, f_107213_, f_107214_ - width / 2.0, f_107212_ + width / 2.0, f_107213_ + height, f_107214_ + width / 2.0);
    }

    public void m_107253_(float r, float g, float b) {
        f_107227_ = r;
        f_107228_ = g;
        f_107229_ = b;
    }

    /**
     * Ignores the scale, unlike Minecraft, which resizes the particle by it.
     */
    public Particle m_6569_(float scale) {
        return this;
    }

    public void m_107257_(int lifetime) {
        this.f_107225_ = lifetime;
    }

    public int m_107273_() {
        return f_107225_;
    }

    /** Full brightness: the stand-in has no light. */
    protected int m_6355_(float partialTick) {
        return 15728880;
    }

    public void m_107274_() {
        removed = true;
    }

    public boolean m_107276_() {
        return !removed;
    }

    public abstract ParticleRenderType m_7556_();

    public abstract void m_5744_(VertexConsumer buffer, Camera camera, float partialTicks);

    public boolean shouldCull() {
        return true;
    }
}
