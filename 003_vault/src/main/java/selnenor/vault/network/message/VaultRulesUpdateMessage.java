/*
 * Applies rule changes sent by a client to the server's game rules. The message carries the same
 * 22 values, in the same order, as VaultRulesResponseMessage, and encode and decode share that
 * wire layout. On the server, handle runs in the queued main-thread task. After a permission check
 * it writes every value into its rule on one level, reading each through the getters and passing
 * the server to each setter. Rules are set one at a time, in the order the fields appear.
 */
package selnenor.vault.network.message;

import selnenor.vault.init.ModGameRules;
import selnenor.vault.world.SpectatorMode;
import selnenor.vault.world.VaultCrystalMode;
import selnenor.vault.world.VaultCrystalRecipeScaling;
import selnenor.vault.world.VaultExperience;
import selnenor.vault.world.VaultLoot;
import selnenor.vault.world.VaultMode;
import selnenor.vault.world.VaultPartyExpSharing;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

public class VaultRulesUpdateMessage {
	private final boolean joinRequireParty;
	private final int vaultTimer;
	private final boolean allowWaypoints;
	/**
	 * Mode names stay strings here too. handle passes them to each rule value's setMode as
	 * received, without converting them through fromName.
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
	 * handle writes this into ModGameRules.LEVEL_LOCK. The response message fills its matching
	 * slot from the configured max level.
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

	public VaultRulesUpdateMessage(boolean joinRequireParty, int vaultTimer, boolean allowWaypoints, String vaultMode, String vaultLoot, String vaultExperience, String vaultCrystalMode, boolean noResearchTeamPenalty, boolean allowMentorBrew, boolean allowKnowledgeBrew, boolean boostPenalty, int vaultLock, String vaultPartyExpSharing, String vaultCrystalRecipeScaling, String spectatorMode, boolean spectatorPartyOnly, boolean partyMapSharing, boolean locker, boolean vaultDollAI, boolean preloadTemplates, boolean levelSyncEnabled, int levelSyncPenalty) {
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
	 * Must mirror decode and VaultRulesResponseMessage field for field. A swapped pair of booleans
	 * would not fail; it would silently set each value on the other rule.
	 */
	public static void encode(VaultRulesUpdateMessage message, FriendlyByteBuf buffer) {
		buffer.writeBoolean(message.joinRequireParty);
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
	 * Reads run left to right in argument order, so this list must match encode exactly. For
	 * example, swapping two adjacent readBoolean calls would assign each value to the other rule
	 * without any error.
	 */
	public static VaultRulesUpdateMessage decode(FriendlyByteBuf buffer) {
		return new VaultRulesUpdateMessage(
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
	 * Runs on the server. The rule writes are queued with enqueueWork so they happen on the main
	 * server thread, and getSender identifies the client whose request is being applied.
	 */
	public static void handle(VaultRulesUpdateMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			// Work that needs to be thread-safe (most work)
			ServerPlayer player = context.getSender(); // the client that sent this packet

			// server side stuff
			MinecraftServer server = player.m_20194_();
			if (server == null) {
				return;
			}
			// The update is ignored unless player.m_20310_(2) passes or the sender owns the
			// single-player world. This is the only check on the sender before the rules are rewritten.
			if (!player.m_20310_(2) && !server.m_7779_(player.m_36316_())) {
				return;
			}


			// Rules are read and written on the level that server.m_129880_ returns for
			// Level.f_46428_. This is the same level VaultRulesRequestMessage reads, so a later
			// request reports these new values.
			Level world = server.m_129880_(Level.f_46428_);
			if (world == null) {
				return;
			}
			GameRules gameRules = world.m_46469_();

			// Every rule below is written unconditionally, even when its value is unchanged. The
			// message therefore has to carry a full snapshot: whatever the client sends for a
			// field it did not edit overwrites that rule.
			GameRules.BooleanValue joinRequiredParty = gameRules.m_46170_(ModGameRules.JOIN_REQUIRE_PARTY);
			joinRequiredParty.m_46246_(message.isJoinRequireParty(), server);

			GameRules.IntegerValue vaultTimerRule = gameRules.m_46170_(ModGameRules.VAULT_TIMER);
			vaultTimerRule.m_151489_(message.getVaultTimer(), server);

			GameRules.BooleanValue allowWaypoints = gameRules.m_46170_(ModGameRules.ALLOW_WAYPOINTS);
			allowWaypoints.m_46246_(message.isAllowWaypoints(), server);

			// Mode-style rules use their own GameRuleValue types, and setMode receives the raw
			// name string taken from the message.
			VaultMode.GameRuleValue vaultMode = gameRules.m_46170_(ModGameRules.MODE);
			vaultMode.setMode(message.getVaultMode(), server);

			VaultLoot.GameRuleValue vaultLoot = gameRules.m_46170_(ModGameRules.LOOT);
			vaultLoot.setMode(message.getVaultLoot(), server);

			VaultExperience.GameRuleValue vaultExperience = gameRules.m_46170_(ModGameRules.EXPERIENCE);
			vaultExperience.setMode(message.getVaultExperience(), server);

			VaultCrystalMode.GameRuleValue vaultCrystalMode = gameRules.m_46170_(ModGameRules.CRYSTAL_MODE);
			vaultCrystalMode.setMode(message.getVaultCrystalMode(), server);

			// modificationRule holds the NO_RESEARCH_TEAM_PENALTY rule, and it is set from
			// isNoResearchTeamPenalty.
			GameRules.BooleanValue modificationRule = gameRules.m_46170_(ModGameRules.NO_RESEARCH_TEAM_PENALTY);
			modificationRule.m_46246_(message.isNoResearchTeamPenalty(), server);

			GameRules.BooleanValue allowMentorBrewRule = gameRules.m_46170_(ModGameRules.ALLOW_MENTOR_BREW);
			allowMentorBrewRule.m_46246_(message.isAllowMentorBrew(), server);

			GameRules.BooleanValue allowKnowledgeBrewRule = gameRules.m_46170_(ModGameRules.ALLOW_KNOWLEDGE_BREW);
			allowKnowledgeBrewRule.m_46246_(message.isAllowKnowledgeBrew(), server);

			GameRules.BooleanValue boostPenaltyRule = gameRules.m_46170_(ModGameRules.BOOST_PENALTY);
			boostPenaltyRule.m_46246_(message.isBoostPenalty(), server);

			// getVaultLock feeds LEVEL_LOCK. If a client sends back the value it received in a
			// response, this rule is set to the configured max level, for example 100 if that is
			// the configured maximum.
			GameRules.IntegerValue lockRule = gameRules.m_46170_(ModGameRules.LEVEL_LOCK);
			lockRule.m_151489_(message.getVaultLock(), server);

			VaultPartyExpSharing.GameRuleValue partyExpSharingRule = gameRules.m_46170_(ModGameRules.PARTY_EXP_SHARING);
			partyExpSharingRule.setMode(message.getVaultPartyExpSharing(), server);

			VaultCrystalRecipeScaling.GameRuleValue crystalRecipeScalingRule = gameRules.m_46170_(ModGameRules.CRYSTAL_RECIPE_SCALING);
			crystalRecipeScalingRule.setMode(message.getVaultCrystalRecipeScaling(), server);


			// Spectator settings are set as a pair, first the mode name and then the boolean that
			// limits spectating to the party.
			SpectatorMode.GameRuleValue spectatorModeRule = gameRules.m_46170_(ModGameRules.SPECTATOR_MODE);
			spectatorModeRule.setMode(message.getSpectatorMode(), server);

			GameRules.BooleanValue spectatorPartyOnlyRule = gameRules.m_46170_(ModGameRules.SPECTATOR_PARTY_ONLY);
			spectatorPartyOnlyRule.m_46246_(message.isSpectatorPartyOnly(), server);


			GameRules.BooleanValue partyMapSharingRule = gameRules.m_46170_(ModGameRules.PARTY_MAP_SHARING);
			partyMapSharingRule.m_46246_(message.isPartyMapSharing(), server);

			GameRules.BooleanValue lockerRule = gameRules.m_46170_(ModGameRules.LOCKER);
			lockerRule.m_46246_(message.isLocker(), server);

			GameRules.BooleanValue vaultDollAIRule = gameRules.m_46170_(ModGameRules.VAULT_DOLL_AI);
			vaultDollAIRule.m_46246_(message.isVaultDollAI(), server);

			GameRules.BooleanValue preloadTemplatesRule = gameRules.m_46170_(ModGameRules.PRELOAD_TEMPLATES);
			preloadTemplatesRule.m_46246_(message.isPreloadTemplates(), server);

			GameRules.BooleanValue levelSyncEnabledRule = gameRules.m_46170_(ModGameRules.LEVEL_SYNC_ENABLED);
			levelSyncEnabledRule.m_46246_(message.isLevelSyncEnabled(), server);

			// This is the final write. Nothing is rolled back, so if an earlier setter throws, the
			// rules before it keep their new values and the later ones keep their old ones.
			GameRules.IntegerValue levelSyncPenaltyRule = gameRules.m_46170_(ModGameRules.LEVEL_SYNC_PENALTY);
			levelSyncPenaltyRule.m_151489_(message.getLevelSyncPenalty(), server);
		});
		// The packet is marked handled even when the queued task returns early on a failed
		// permission check or a null server. A rejected update therefore sends nothing back to the
		// client.
		context.setPacketHandled(true);
	}

	/**
	 * These getters are how handle reads the message; each one returns its final field unchanged.
	 */
	public boolean isJoinRequireParty() {
		return this.joinRequireParty;
	}

	public int getVaultTimer() {
		return this.vaultTimer;
	}

	public boolean isAllowWaypoints() {
		return this.allowWaypoints;
	}

	public String getVaultMode() {
		return this.vaultMode;
	}

	public String getVaultLoot() {
		return this.vaultLoot;
	}

	public String getVaultExperience() {
		return this.vaultExperience;
	}

	public String getVaultCrystalMode() {
		return this.vaultCrystalMode;
	}

	public boolean isNoResearchTeamPenalty() {
		return this.noResearchTeamPenalty;
	}

	public boolean isAllowMentorBrew() {
		return this.allowMentorBrew;
	}

	public boolean isAllowKnowledgeBrew() {
		return this.allowKnowledgeBrew;
	}

	public boolean isBoostPenalty() {
		return this.boostPenalty;
	}
	
	/**
	 * Returns the value that handle writes into LEVEL_LOCK.
	 */
	public int getVaultLock() {
		return this.vaultLock;
	}
	
	public String getVaultPartyExpSharing() {
		return this.vaultPartyExpSharing;
	}
	public String getVaultCrystalRecipeScaling() {
		return this.vaultCrystalRecipeScaling;
	}

	public String getSpectatorMode() {
		return this.spectatorMode;
	}
	
	public boolean isSpectatorPartyOnly() {
		return this.spectatorPartyOnly;
	}

	public boolean isPartyMapSharing() {
		return this.partyMapSharing;
	}

	public boolean isLocker() {
		return this.locker;
	}

	public boolean isVaultDollAI() {
		return this.vaultDollAI;
	}

	public boolean isPreloadTemplates() {
		return this.preloadTemplates;
	}

	public boolean isLevelSyncEnabled() {
		return this.levelSyncEnabled;
	}

	/**
	 * Returns the last value on the wire, which handle writes into LEVEL_SYNC_PENALTY.
	 */
	public int getLevelSyncPenalty() {
		return this.levelSyncPenalty;
	}
}
