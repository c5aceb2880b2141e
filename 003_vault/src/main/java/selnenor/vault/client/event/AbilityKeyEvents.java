package selnenor.vault.client.event;

import selnenor.vault.VaultMod;
import selnenor.vault.init.ModKeybinds;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.ServerboundAbilityKeyMessage;
import selnenor.vault.network.message.ServerboundOpenAbilitiesMessage;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Sends each press and release of an ability's quickfire key to the server, and a press of the
 * abilities key (with no screen open) as a request to open the abilities screen.
 */
@Mod.EventBusSubscriber(modid = VaultMod.MOD_ID, value = Dist.CLIENT)
public class AbilityKeyEvents {
	private static final Set<String> HELD = new HashSet<>();

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		if (event.phase != TickEvent.Phase.END || Minecraft.m_91087_().f_91074_ == null) {
			return;
		}
		if (ModKeybinds.openAbilities.m_90859_() && Minecraft.m_91087_().f_91080_ == null) {
			ModNetwork.CHANNEL.sendToServer(new ServerboundOpenAbilitiesMessage());
		}
		ModKeybinds.abilityQuickfireKey.forEach((skillId, key) -> {
			boolean down = key.m_90857_();
			if (down ? HELD.add(skillId) : HELD.remove(skillId)) {
				ModNetwork.CHANNEL.sendToServer(new ServerboundAbilityKeyMessage(skillId, down));
			}
		});
	}
}
