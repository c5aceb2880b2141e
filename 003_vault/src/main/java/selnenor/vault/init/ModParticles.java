/*
 * Declares the mod's particle types in a Forge deferred register keyed by the mod id. Each entry's
 * factory runs only when the particle registry event fires, and that event only reaches this
 * register after register has attached it to the mod event bus. Until then the RegistryObject
 * fields hold no value, so nothing may resolve them during static setup.
 */
package selnenor.vault.init;

import selnenor.vault.VaultMod;
import selnenor.vault.client.particles.SphericalParticleOptions;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's particle types, registered on the mod bus.
 */
public class ModParticles {
	/**
	 * Every entry below is added to this register while the class initialises, so all of them
	 * exist before register hands it to the bus.
	 */
	public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, VaultMod.MOD_ID);

	public static final RegistryObject<SimpleParticleType> ARCANE = PARTICLES.register("arcane", () -> new SimpleParticleType(true));
	public static final RegistryObject<SimpleParticleType> ARCANE_RAIL = PARTICLES.register("arcane_rail", () -> new SimpleParticleType(true));
	public static final RegistryObject<SimpleParticleType> CHARGED_BOLT = PARTICLES.register("charged_bolt", () -> new SimpleParticleType(true));
	public static final RegistryObject<SimpleParticleType> GREED_FLAME = PARTICLES.register("greed_flame", () -> new SimpleParticleType(true));
	/**
	 * Unlike the simple types, this one carries SphericalParticleOptions as its data, so spawning
	 * it needs an options instance rather than the type alone.
	 */
	public static final RegistryObject<ParticleType<SphericalParticleOptions>> IMPLODE = PARTICLES.register("implode", () -> new ParticleType<>(false) {});
	public static final RegistryObject<SimpleParticleType> ENDER_ANCHOR = PARTICLES.register("ender_anchor", () -> new SimpleParticleType(true));
	public static final RegistryObject<SimpleParticleType> NOVA_DOT = PARTICLES.register("nova_dot", () -> new SimpleParticleType(true));
	public static final RegistryObject<SimpleParticleType> DEPTH_FIREWORK = PARTICLES.register("depth_firework", () -> new SimpleParticleType(true));
	public static final RegistryObject<SimpleParticleType> LIGHTNING_ORB = PARTICLES.register("lightning_orb", () -> new SimpleParticleType(true));

	/**
	 * Must run while the mod is being constructed, before registry events fire; otherwise none of
	 * the fields above is ever filled.
	 */
	public static void register(IEventBus modBus) {
		PARTICLES.register(modBus);
	}
}
