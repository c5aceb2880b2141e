/*
 * Forge-bus client hooks. At the end of each client tick they advance the reward progress
 * particles and open the inventory HUD editor or the vault rules screen when that key is down and
 * no screen is open. After the whole HUD is drawn, they draw the inventory HUD and then the
 * particles over it.
 */
package selnenor.vault.client.event;

import selnenor.vault.VaultMod;
import selnenor.vault.client.gui.screen.accessibility.InventoryHudEditScreen;
import selnenor.vault.client.gui.screen.rules.VaultRulesScreen;
import selnenor.vault.client.particles.RewardProgressParticle;
import selnenor.vault.client.render.InventoryHudRenderer;
import selnenor.vault.init.ModKeybinds;

import net.minecraft.client.Minecraft;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client hooks on the Forge bus: what moves each client tick (and the HUD editor key), what is drawn over
 * the HUD (the inventory HUD's modules).
 */
@Mod.EventBusSubscriber(modid = VaultMod.MOD_ID, value = Dist.CLIENT)
public class ClientGameEvents {
	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		// The tick event fires in both phases, so acting only at END runs this once per tick.
		if (event.phase == TickEvent.Phase.END) {
			RewardProgressParticle.tick();
			if (ModKeybinds.inventoryHudEditor.m_90857_() && Minecraft.m_91087_().f_91080_ == null) {
				Minecraft.m_91087_().m_91152_(new InventoryHudEditScreen());
			}
			if (ModKeybinds.vaultRules.m_90857_() && Minecraft.m_91087_().f_91080_ == null) {
				Minecraft.m_91087_().m_91152_(new VaultRulesScreen());
			}
		}
	}

	@SubscribeEvent
	public static void onOverlay(RenderGameOverlayEvent.Post event) {
		// Only the ALL element is used, so this drawing happens once per frame instead of once per
		// HUD element.
		if (event.getType() == RenderGameOverlayEvent.ElementType.ALL) {
			InventoryHudRenderer.render(event.getMatrixStack(), event.getPartialTicks());
			RewardProgressParticle.render(event.getMatrixStack(), event.getPartialTicks());
		}
	}
}
