// Stand-in for Minecraft 1.18.2 with Forge: a particle type without options.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    private final String name;

    /**
     * Minecraft has no name constructor; this name only feeds toString.
     */
    public SimpleParticleType(String name) {
        super(false);
        this.name = name;
    }

    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter);
        this.name = null;
    }

    @Override
    public String toString() {
        return name != null ? name : String.valueOf(getRegistryName());
    }
}
