package selnenor.vault.client.particles;

import com.mojang.math.Vector3f;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

/**
 * Options of a particle burst filling a sphere: its type, radius and colour.
 */
public record SphericalParticleOptions(ParticleType<SphericalParticleOptions> type, float radius, Vector3f color) implements ParticleOptions {
}
