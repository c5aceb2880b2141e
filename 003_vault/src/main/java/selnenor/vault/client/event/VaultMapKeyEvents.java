/*
 * At the end of each client tick, reads the map key. It opens the full-screen map only when no
 * screen is open and the active client vault tracks stats and has a collector for this player. The
 * map gets the rooms and tunnels that collector lists as discovered.
 */
package selnenor.vault.client.event;

import selnenor.vault.VaultMod;
import selnenor.vault.client.gui.screen.map.FullScreenMapScreen;
import selnenor.vault.core.vault.ClientVaults;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.stat.StatCollector;
import selnenor.vault.init.ModKeybinds;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Pressing the map key in a vault (with no screen open) opens the full-screen map of what the
 * player has found there.
 */
@Mod.EventBusSubscriber(modid = VaultMod.MOD_ID, value = Dist.CLIENT)
public class VaultMapKeyEvents {
	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		Minecraft minecraft = Minecraft.m_91087_();
		if (event.phase != TickEvent.Phase.END || minecraft.f_91074_ == null) {
			return;
		}
		boolean pressed = ModKeybinds.openVaultMap.m_90859_();
		Vault vault = ClientVaults.getActive().orElse(null);
		if (!pressed || minecraft.f_91080_ != null || vault == null || !vault.has(Vault.STATS)) {
			return;
		}
		// The stats are kept per player UUID, so a vault with stats but none for this player opens
		// nothing.
		StatCollector stats = vault.get(Vault.STATS).get(minecraft.f_91074_.m_142081_());
		if (stats != null) {
			minecraft.m_91152_(new FullScreenMapScreen(vault, stats.get(StatCollector.DISCOVERED_ROOMS), stats.get(StatCollector.DISCOVERED_TUNNELS)));
		}
	}
}
