/*
 * Client setup on the mod bus. Client setup pairs each mod menu type with its screen constructor
 * and registers the coin pouch's tooltip image. Model registration walks the item registry so that
 * items implementing IManualModelLoading can add models by name. Layer registration hands the
 * armour layers to ModDynamicModels. Particle registration attaches a factory built from a sprite
 * set to each mod particle type.
 */
package selnenor.vault.client.event;

import selnenor.vault.VaultMod;
import selnenor.vault.client.gui.screen.CoinPouchScreen;
import selnenor.vault.client.gui.screen.CompanionIncubatorScreen;
import selnenor.vault.client.gui.screen.GreedTraderScreen;
import selnenor.vault.client.gui.screen.block.EtchingApplicationTableScreen;
import selnenor.vault.client.gui.screen.block.InscriptionTableScreen;
import selnenor.vault.client.gui.screen.block.PersonalVaultCatalystScreen;
import selnenor.vault.client.gui.screen.block.PersonalVaultScreen;
import selnenor.vault.client.gui.tooltip.CoinPouchTooltipComponent;
import selnenor.vault.client.gui.screen.player.PrestigePowersElementContainerScreen;
import selnenor.vault.client.gui.screen.void_stone.VoidCrucibleScreen;
import selnenor.vault.client.gui.screen.player.AbilitiesElementContainerScreen;
import selnenor.vault.client.particles.ArcaneParticle;
import selnenor.vault.client.particles.DepthFireworkParticle;
import selnenor.vault.client.particles.GreedFlameParticle;
import selnenor.vault.client.particles.LightningOrbParticle;
import selnenor.vault.init.ModContainers;
import selnenor.vault.init.ModDynamicModels;
import selnenor.vault.init.ModParticles;
import selnenor.vault.item.CoinPouchItem;
import selnenor.vault.item.render.core.IManualModelLoading;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.MinecraftForgeClient;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.client.event.ParticleFactoryRegisterEvent;
import net.minecraftforge.client.model.ForgeModelBakery;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client registrations on the mod bus: menu screens, tooltip images, models loaded by name, armour layers and
 * particle providers.
 */
@Mod.EventBusSubscriber(modid = VaultMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetupEvents {
	/** Each menu type's screen. */
	@SubscribeEvent
	public static void onClientSetup(FMLClientSetupEvent event) {
		// Each menu type from ModContainers is paired with its screen's constructor reference. A
		// menu type left out here has no screen on the client.
		MenuScreens.m_96206_(ModContainers.COMPANION_INCUBATOR_CONTAINER, CompanionIncubatorScreen::new);
		MenuScreens.m_96206_(ModContainers.ETCHING_APPLICATION_TABLE_CONTAINER, EtchingApplicationTableScreen::new);
		MenuScreens.m_96206_(ModContainers.COIN_POUCH_CONTAINER, CoinPouchScreen::new);
		MenuScreens.m_96206_(ModContainers.INSCRIPTION_TABLE_CONTAINER, InscriptionTableScreen::new);
		MenuScreens.m_96206_(ModContainers.PERSONAL_VAULT_CRAFTING_CONTAINER, PersonalVaultScreen::new);
		MenuScreens.m_96206_(ModContainers.PERSONAL_VAULT_CATALYST_CONTAINER, PersonalVaultCatalystScreen::new);
		// Turns coin pouch tooltip data into a CoinPouchTooltipComponent that draws the data's
		// stacks.
		MinecraftForgeClient.registerTooltipComponentFactory(CoinPouchItem.TooltipData.class, data -> new CoinPouchTooltipComponent(data.stacks()));
		MenuScreens.m_96206_(ModContainers.PRESTIGE_POWERS_CONTAINER, PrestigePowersElementContainerScreen::new);
		// The two void crucible menus use separate nested screens, ThemeSelect and Blacklist.
		MenuScreens.m_96206_(ModContainers.VOID_CRUCIBLE_THEME_SELECT_CONTAINER, VoidCrucibleScreen.ThemeSelect::new);
		MenuScreens.m_96206_(ModContainers.VOID_CRUCIBLE_BLACKLIST_CONTAINER, VoidCrucibleScreen.Blacklist::new);
		MenuScreens.m_96206_(ModContainers.GREED_TRADER_CONTAINER, GreedTraderScreen::new);
		MenuScreens.m_96206_(ModContainers.ABILITIES_CONTAINER, AbilitiesElementContainerScreen::new);
	}

	/** The models items load by name. */
	@SubscribeEvent
	public static void onModelRegistry(ModelRegistryEvent event) {
		// Checks every registered item rather than a fixed list, so a new item only has to
		// implement IManualModelLoading to have its models added.
		for (Item item : ForgeRegistries.ITEMS.getValues()) {
			if (item instanceof IManualModelLoading loading) {
				// Each model the item names through the callback goes to
				// ForgeModelBakery.addSpecialModel, so it is baked even when no block or item
				// model refers to it.
				loading.loadModels(ForgeModelBakery::addSpecialModel);
			}
		}
	}

	@SubscribeEvent
	public static void onLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
		// The armour layer definitions live in ModDynamicModels.Armor, and this method only
		// forwards the event to it.
		ModDynamicModels.Armor.registerLayers(event);
	}

	@SubscribeEvent
	public static void onParticleFactories(ParticleFactoryRegisterEvent event) {
		// Registers on the client's particle engine, and each lambda gets the particle type's
		// sprite set.
		ParticleEngine engine = Minecraft.m_91087_().f_91061_;
		// ARCANE and ARCANE_RAIL share one factory class, told apart by its flag: false for the
		// plain particle and true for the rail.
		engine.m_107378_(ModParticles.ARCANE.get(), sprites -> new ArcaneParticle.Factory(sprites, false));
		engine.m_107378_(ModParticles.ARCANE_RAIL.get(), sprites -> new ArcaneParticle.Factory(sprites, true));
		engine.m_107378_(ModParticles.GREED_FLAME.get(), GreedFlameParticle.Factory::new);
		engine.m_107378_(ModParticles.LIGHTNING_ORB.get(), LightningOrbParticle.Factory::new);
		engine.m_107378_(ModParticles.DEPTH_FIREWORK.get(), DepthFireworkParticle.Factory::new);
	}
}
