package selnenor.vault.client.event;

import selnenor.vault.VaultMod;
import selnenor.vault.client.gui.screen.PrestigePowerSelectionScreen;
import selnenor.vault.init.ModKeybinds;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.ServerboundOpenPrestigePowersMessage;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Pressing a prestige key with no screen open: the powers key asks the server to open the prestige
 * powers screen, the selection key opens the selection of the learned powers to switch.
 */
@Mod.EventBusSubscriber(modid = VaultMod.MOD_ID, value = Dist.CLIENT)
public class PrestigeKeyEvents {
	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		Minecraft minecraft = Minecraft.m_91087_();
		if (event.phase != TickEvent.Phase.END || minecraft.f_91074_ == null) {
			return;
		}
		boolean powers = ModKeybinds.openPrestigePowers.m_90859_();
		boolean selection = ModKeybinds.prestigePowerSelection.m_90859_();
		if (minecraft.f_91080_ != null) {
			return;
		}
		if (powers) {
			ModNetwork.CHANNEL.sendToServer(new ServerboundOpenPrestigePowersMessage());
		} else if (selection) {
			minecraft.m_91152_(new PrestigePowerSelectionScreen());
		}
	}
}
