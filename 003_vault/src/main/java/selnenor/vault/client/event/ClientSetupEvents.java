package selnenor.vault.client.event;

import selnenor.vault.VaultMod;
import selnenor.vault.client.particles.ArcaneParticle;
import selnenor.vault.client.particles.GreedFlameParticle;
import selnenor.vault.client.particles.LightningOrbParticle;
import selnenor.vault.init.ModParticles;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ParticleFactoryRegisterEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client registrations on the mod bus: particle providers.
 */
@Mod.EventBusSubscriber(modid = VaultMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetupEvents {
	@SubscribeEvent
	public static void onParticleFactories(ParticleFactoryRegisterEvent event) {
		ParticleEngine engine = Minecraft.m_91087_().f_91061_;
		engine.m_107378_(ModParticles.ARCANE.get(), sprites -> new ArcaneParticle.Factory(sprites, false));
		engine.m_107378_(ModParticles.ARCANE_RAIL.get(), sprites -> new ArcaneParticle.Factory(sprites, true));
		engine.m_107378_(ModParticles.GREED_FLAME.get(), GreedFlameParticle.Factory::new);
		engine.m_107378_(ModParticles.LIGHTNING_ORB.get(), LightningOrbParticle.Factory::new);
	}
}
