package selnenor.vault.client.event;

import selnenor.vault.VaultMod;
import selnenor.vault.init.ModKeybinds;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.ServerboundUseCompanionTemporalMessage;
import selnenor.vault.network.message.ServerboundUseGodCharmTemporalMessage;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Pressing a temporal key with no screen open asks the server to use the god charm's temporal blessing
 * or the companion's temporal relic on the vault the player is in.
 */
@Mod.EventBusSubscriber(modid = VaultMod.MOD_ID, value = Dist.CLIENT)
public class TemporalKeyEvents {
	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		Minecraft minecraft = Minecraft.m_91087_();
		if (event.phase != TickEvent.Phase.END || minecraft.f_91074_ == null) {
			return;
		}
		boolean godCharm = ModKeybinds.useGodCharmTemporal.m_90859_();
		boolean companion = ModKeybinds.useCompanionTemporal.m_90859_();
		if (minecraft.f_91080_ != null) {
			return;
		}
		if (godCharm) {
			ModNetwork.CHANNEL.sendToServer(ServerboundUseGodCharmTemporalMessage.INSTANCE);
		}
		if (companion) {
			ModNetwork.CHANNEL.sendToServer(ServerboundUseCompanionTemporalMessage.INSTANCE);
		}
	}
}
