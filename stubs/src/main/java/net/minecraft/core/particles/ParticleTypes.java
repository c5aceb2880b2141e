// Stand-in for Minecraft 1.18.2 with Forge: the particle types the mods spawn.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType f_123760_ = new SimpleParticleType("portal");
    public static final SimpleParticleType f_123789_ = new SimpleParticleType("reverse_portal");
    public static final SimpleParticleType f_123762_ = new SimpleParticleType("smoke");
    public static final SimpleParticleType f_123813_ = new SimpleParticleType("explosion");
    public static final SimpleParticleType f_123755_ = new SimpleParticleType("large_smoke");
    public static final SimpleParticleType f_123759_ = new SimpleParticleType("poof");
    /**
     * Each type here reports overrideLimiter as false; in Minecraft the explosion emitter type
     * reports true.
     */
    public static final SimpleParticleType f_123812_ = new SimpleParticleType("explosion_emitter");
    public static final SimpleParticleType f_123744_ = new SimpleParticleType("f_123744_");
    public static final SimpleParticleType f_123809_ = new SimpleParticleType("f_123809_");
    public static final SimpleParticleType f_123810_ = new SimpleParticleType("f_123810_");
    public static final SimpleParticleType f_123799_ = new SimpleParticleType("f_123799_");
    public static final SimpleParticleType f_123766_ = new SimpleParticleType("f_123766_");
    public static final SimpleParticleType f_175830_ = new SimpleParticleType("f_175830_");
    public static final SimpleParticleType f_123767_ = new SimpleParticleType("f_123767_");
    public static final SimpleParticleType f_123745_ = new SimpleParticleType("f_123745_");
    public static final SimpleParticleType f_175834_ = new SimpleParticleType("f_175834_");
    public static final SimpleParticleType f_175833_ = new SimpleParticleType("f_175833_");
    public static final ParticleType<BlockParticleOption> f_123814_ = new ParticleType<>(false) {};
    public static final SimpleParticleType f_123797_ = new SimpleParticleType("f_123797_");
    public static final SimpleParticleType f_123777_ = new SimpleParticleType("f_123777_");
    public static final SimpleParticleType f_123756_ = new SimpleParticleType("f_123756_");
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>(false) {};
}
