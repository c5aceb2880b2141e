// Stand-in for Minecraft 1.18.2 with Forge: the client's particles (providers by type; live particles are ticked, not drawn).
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();

    public <T extends ParticleOptions> void m_107378_(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        // Every sprite request gets the same one sprite here, unlike Minecraft, which picks among
        // the sprites loaded for the type.
        SpriteSet sprites = new SpriteSet() {
            private final TextureAtlasSprite sprite = new TextureAtlasSprite();

            public TextureAtlasSprite m_5819_(int age, int lifetime) {
                return sprite;
            }

            public TextureAtlasSprite m_7102_(Random random) {
                return sprite;
            }
        };
        providers.put(type, registration.m_107419_(sprites));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Particle m_107370_(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        // Only options that are themselves a ParticleType find a provider, unlike Minecraft, which
        // looks up the type the options name.
        ParticleProvider provider = options instanceof ParticleType<?> type ? providers.get(type) : null;
        if (provider == null) return null;
        Particle particle = provider.m_6966_(options, Minecraft.m_91087_().f_91073_, x, y, z, xd, yd, zd);
        if (particle != null) m_107344_(particle);
        return particle;
    }

    public void m_107344_(Particle particle) {
        particles.add(particle);
    }

    public void m_107388_() {
        for (Particle p : List.copyOf(particles)) p.m_5989_();
        particles.removeIf(p -> !p.m_107276_());
    }

    /** The live particles. */
    public List<Particle> particles() {
        return particles;
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> m_107419_(SpriteSet sprites);
    }
}
