package selnenor.vault.client;

import selnenor.vault.VaultMod;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.ClientboundDownedStateMessage;
import selnenor.vault.network.message.ClientboundReviveProgressMessage;
import selnenor.vault.network.message.ServerboundReviveAttemptMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The client's view of who is downed in its level (as the server broadcasts it) and of the revive
 * channels running on them. While the player holds the use key near a downed teammate, a revive
 * attempt goes to the server each tick.
 */
@Mod.EventBusSubscriber(modid = VaultMod.MOD_ID, value = Dist.CLIENT)
public class DownedClientData {
	/** A downed player seen farther than this (squared) from where they went down is wiggling. */
	private static final double WIGGLE_DISTANCE_SQR = 1.0E-4;
	private static final Map<UUID, ClientboundDownedStateMessage> DOWNED = new HashMap<>();
	private static final Map<UUID, Float> REVIVE_PROGRESS = new HashMap<>();

	public static void onDownedState(ClientboundDownedStateMessage message) {
		if (message.downed()) {
			DOWNED.put(message.playerUuid(), message);
		} else {
			DOWNED.remove(message.playerUuid());
			REVIVE_PROGRESS.remove(message.playerUuid());
		}
	}

	/**
	 * A negative progress ends the channel on that player.
	 */
	public static void onReviveProgress(ClientboundReviveProgressMessage message) {
		if (message.progress() < 0.0F) {
			REVIVE_PROGRESS.remove(message.downedUuid());
		} else {
			REVIVE_PROGRESS.put(message.downedUuid(), message.progress());
		}
	}

	public static boolean isLocalPlayerDowned() {
		Player player = Minecraft.m_91087_().f_91074_;
		return player != null && DOWNED.containsKey(player.m_142081_());
	}

	public static boolean isDownedTeammate(UUID playerUuid) {
		return DOWNED.containsKey(playerUuid);
	}

	/**
	 * A downed player wiggles while the client sees them away from where they went down (their
	 * own client moves them a little before the server corrects it).
	 */
	public static boolean isPlayerWiggling(UUID playerUuid) {
		ClientboundDownedStateMessage state = DOWNED.get(playerUuid);
		Minecraft minecraft = Minecraft.m_91087_();
		Player player = state == null || minecraft.f_91073_ == null ? null : minecraft.f_91073_.m_46003_(playerUuid);
		return player != null && player.m_20182_().m_82557_(state.position()) > WIGGLE_DISTANCE_SQR;
	}

	public static float getReviveProgress(UUID playerUuid) {
		return REVIVE_PROGRESS.getOrDefault(playerUuid, -1.0F);
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		Minecraft minecraft = Minecraft.m_91087_();
		Player player = minecraft.f_91074_;
		if (event.phase != TickEvent.Phase.END || player == null || isLocalPlayerDowned() || !minecraft.f_91066_.f_92095_.m_90857_()) {
			return;
		}
		double range = ModConfigs.DOWNED.reviveRange;
		DOWNED.values().stream()
				.filter(state -> player.m_20182_().m_82557_(state.position()) <= range * range)
				.min((a, b) -> Double.compare(player.m_20182_().m_82557_(a.position()), player.m_20182_().m_82557_(b.position())))
				.ifPresent(state -> ModNetwork.CHANNEL.sendToServer(new ServerboundReviveAttemptMessage(state.playerUuid())));
	}
}
