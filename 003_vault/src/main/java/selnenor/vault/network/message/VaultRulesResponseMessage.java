/*
 * Carries a snapshot of 22 vault rule values from server to client. The request handler fills it,
 * and encode writes the values in a fixed order. Decode reads them back in that same order
 * straight into the constructor, and handle hands them to the open VaultRulesScreen. Mode-like
 * rules travel as names and are turned back into VaultMode, VaultLoot and the other rule types
 * with each type's fromName on the client. The field order in the constructor, encode, decode and
 * updateRules must stay in lockstep, because adding a value in one place only would shift every
 * later read.
 */
package selnenor.vault.network.message;

import selnenor.vault.client.gui.screen.rules.VaultRulesScreen;
import selnenor.vault.world.SpectatorMode;
import selnenor.vault.world.VaultCrystalMode;
import selnenor.vault.world.VaultCrystalRecipeScaling;
import selnenor.vault.world.VaultExperience;
import selnenor.vault.world.VaultLoot;
import selnenor.vault.world.VaultMode;
import selnenor.vault.world.VaultPartyExpSharing;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class VaultRulesResponseMessage {
	private final boolean joinRequireParty;
	private final int vaultTimer;
	private final boolean allowWaypoints;
	/**
	 * Mode-style rules are held as names rather than as their rule types, so encode can write them
	 * as plain strings. Conversion happens only in handle.
	 */
	private final String vaultMode;
	private final String vaultLoot;
	private final String vaultExperience;
	private final String vaultCrystalMode;
	private final boolean noResearchTeamPenalty;
	private final boolean allowMentorBrew;
	private final boolean allowKnowledgeBrew;
	private final boolean boostPenalty;
	/**
	 * The request handler fills this with the configured maximum level rather than a game-rule
	 * value.
	 */
	private final int vaultLock;
	private final String vaultPartyExpSharing;
	private final String vaultCrystalRecipeScaling;
	private final String spectatorMode;
	private final boolean spectatorPartyOnly;
	private final boolean partyMapSharing;
	private final boolean locker;
	private final boolean vaultDollAI;
	private final boolean preloadTemplates;
	private final boolean levelSyncEnabled;
	private final int levelSyncPenalty;

	public VaultRulesResponseMessage(boolean joinRequireParty, int vaultTimer, boolean allowWaypoints, String vaultMode, String vaultLoot, String vaultExperience, String vaultCrystalMode, boolean noResearchTeamPenalty, boolean allowMentorBrew, boolean allowKnowledgeBrew, boolean boostPenalty, int vaultLock, String vaultPartyExpSharing, String vaultCrystalRecipeScaling, String spectatorMode, boolean spectatorPartyOnly, boolean partyMapSharing, boolean locker, boolean vaultDollAI, boolean preloadTemplates, boolean levelSyncEnabled, int levelSyncPenalty) {
		this.joinRequireParty = joinRequireParty;
		this.vaultTimer = vaultTimer;
		this.allowWaypoints = allowWaypoints;
		this.vaultMode = vaultMode;
		this.vaultLoot = vaultLoot;
		this.vaultExperience = vaultExperience;
		this.vaultCrystalMode = vaultCrystalMode;
		this.noResearchTeamPenalty = noResearchTeamPenalty;
		this.allowMentorBrew = allowMentorBrew;
		this.allowKnowledgeBrew = allowKnowledgeBrew;
		this.boostPenalty = boostPenalty;
		this.vaultLock = vaultLock;
		this.vaultPartyExpSharing = vaultPartyExpSharing;
		this.vaultCrystalRecipeScaling = vaultCrystalRecipeScaling;
		this.spectatorMode = spectatorMode;
		this.spectatorPartyOnly = spectatorPartyOnly;
		this.partyMapSharing = partyMapSharing;
		this.locker = locker;
		this.vaultDollAI = vaultDollAI;
		this.preloadTemplates = preloadTemplates;
		this.levelSyncEnabled = levelSyncEnabled;
		this.levelSyncPenalty = levelSyncPenalty;
	}

	/**
	 * The write order here defines the wire layout. Booleans and ints go through writeBoolean and
	 * writeInt, names go through m_130070_, and decode must read in exactly this sequence.
	 */
	public static void encode(VaultRulesResponseMessage message, FriendlyByteBuf buffer) {
		buffer.writeBoolean(message.joinRequireParty);
		// writeInt always writes four bytes, so vaultTimer takes the same space whether it is 0 or
		// a large value.
		buffer.writeInt(message.vaultTimer);
		buffer.writeBoolean(message.allowWaypoints);
		buffer.m_130070_(message.vaultMode);
		buffer.m_130070_(message.vaultLoot);
		buffer.m_130070_(message.vaultExperience);
		buffer.m_130070_(message.vaultCrystalMode);
		buffer.writeBoolean(message.noResearchTeamPenalty);
		buffer.writeBoolean(message.allowMentorBrew);
		buffer.writeBoolean(message.allowKnowledgeBrew);
		buffer.writeBoolean(message.boostPenalty);
		buffer.writeInt(message.vaultLock);
		buffer.m_130070_(message.vaultPartyExpSharing);
		buffer.m_130070_(message.vaultCrystalRecipeScaling);
		buffer.m_130070_(message.spectatorMode);
		buffer.writeBoolean(message.spectatorPartyOnly);
		buffer.writeBoolean(message.partyMapSharing);
		buffer.writeBoolean(message.locker);
		buffer.writeBoolean(message.vaultDollAI);
		buffer.writeBoolean(message.preloadTemplates);
		buffer.writeBoolean(message.levelSyncEnabled);
		buffer.writeInt(message.levelSyncPenalty);
	}

	/**
	 * Java evaluates constructor arguments left to right, so the buffer reads happen in the order
	 * listed. That makes the constructor's parameter order the wire order, and it must match
	 * encode field for field.
	 */
	public static VaultRulesResponseMessage decode(FriendlyByteBuf buffer) {
		return new VaultRulesResponseMessage(
			buffer.readBoolean(),
			buffer.readInt(),
			buffer.readBoolean(),
			buffer.m_130277_(),
			buffer.m_130277_(),
			buffer.m_130277_(),
			buffer.m_130277_(),
			buffer.readBoolean(),
			buffer.readBoolean(),
			buffer.readBoolean(),
			buffer.readBoolean(),
			buffer.readInt(),
			buffer.m_130277_(),
			buffer.m_130277_(),
			buffer.m_130277_(),
			buffer.readBoolean(),
			buffer.readBoolean(),
			buffer.readBoolean(),
			buffer.readBoolean(),
			buffer.readBoolean(),
			buffer.readBoolean(),
			buffer.readInt()
		);
	}

	/**
	 * Runs on the receiving client. The screen is touched inside enqueueWork so the update happens
	 * on the main game thread, not the network thread.
	 */
	public static void handle(VaultRulesResponseMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			// Work that needs to be thread-safe (most work)

			// Skip this packet if the vault rules screen isn't open
			if (VaultRulesScreen.currentScreen == null) {
				return;
			}

			// Each name is converted with its type's fromName just before the call. A reply that
			// arrives after the screen has closed is dropped by the check above, and nothing is
			// kept for later.
			VaultRulesScreen.currentScreen.updateRules(
				message.joinRequireParty,
				message.vaultTimer,
				message.allowWaypoints,
				VaultMode.fromName(message.vaultMode),
				VaultLoot.fromName(message.vaultLoot),
				VaultExperience.fromName(message.vaultExperience),
				VaultCrystalMode.fromName(message.vaultCrystalMode),
				message.noResearchTeamPenalty,
				message.allowMentorBrew,
				message.allowKnowledgeBrew,
				message.boostPenalty,
				message.vaultLock,
				VaultPartyExpSharing.fromName(message.vaultPartyExpSharing),
				VaultCrystalRecipeScaling.fromName(message.vaultCrystalRecipeScaling),
				SpectatorMode.fromName(message.spectatorMode),
				message.spectatorPartyOnly,
				message.partyMapSharing,
				message.locker,
				message.vaultDollAI,
				message.preloadTemplates,
				message.levelSyncEnabled,
				message.levelSyncPenalty
			);
		});
		// The packet is marked handled whether or not a screen is open.
		context.setPacketHandled(true);
	}
}
