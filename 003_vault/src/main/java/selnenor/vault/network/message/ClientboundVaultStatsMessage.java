package selnenor.vault.network.message;

import selnenor.vault.client.gui.overlay.VaultBarOverlay;
import selnenor.vault.skill.PlayerVaultStats;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C: the player's vault level, experience (and what the next level needs) and unspent points, kept
 * by the client in {@link VaultBarOverlay} for the vault bar and points modules.
 */
public record ClientboundVaultStatsMessage(int vaultLevel, int exp, int tnl, int unspentSkillPoints, int unspentExpertisePoints,
                                           int unspentKnowledgePoints) {
	public ClientboundVaultStatsMessage(PlayerVaultStats stats) {
		this(stats.getVaultLevel(), stats.getExp(), stats.getExpNeededToNextLevel(), stats.getUnspentSkillPoints(),
				stats.getUnspentExpertisePoints(), stats.getUnspentKnowledgePoints());
	}

	public static void encode(ClientboundVaultStatsMessage message, FriendlyByteBuf buffer) {
		buffer.m_130130_(message.vaultLevel);
		buffer.m_130130_(message.exp);
		buffer.m_130130_(message.tnl);
		buffer.m_130130_(message.unspentSkillPoints);
		buffer.m_130130_(message.unspentExpertisePoints);
		buffer.m_130130_(message.unspentKnowledgePoints);
	}

	public static ClientboundVaultStatsMessage decode(FriendlyByteBuf buffer) {
		return new ClientboundVaultStatsMessage(buffer.m_130242_(), buffer.m_130242_(), buffer.m_130242_(), buffer.m_130242_(), buffer.m_130242_(),
				buffer.m_130242_());
	}

	/** A gain (a higher level, or more experience on the same one) starts the bar's glow. */
	public static void handle(ClientboundVaultStatsMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			if (message.vaultLevel > VaultBarOverlay.vaultLevel || message.vaultLevel == VaultBarOverlay.vaultLevel && message.exp > VaultBarOverlay.vaultExp) {
				VaultBarOverlay.expGainedAnimation.start();
			}
			VaultBarOverlay.vaultLevel = message.vaultLevel;
			VaultBarOverlay.vaultExp = message.exp;
			VaultBarOverlay.tnl = message.tnl;
			VaultBarOverlay.unspentSkillPoints = message.unspentSkillPoints;
			VaultBarOverlay.unspentExpertisePoints = message.unspentExpertisePoints;
			VaultBarOverlay.unspentKnowledgePoints = message.unspentKnowledgePoints;
		});
		context.setPacketHandled(true);
	}
}
