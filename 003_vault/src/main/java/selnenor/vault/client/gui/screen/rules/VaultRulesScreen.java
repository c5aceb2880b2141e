package selnenor.vault.client.gui.screen.rules;

import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.VaultRulesRequestMessage;
import selnenor.vault.network.message.VaultRulesUpdateMessage;
import selnenor.vault.world.SpectatorMode;
import selnenor.vault.world.VaultCrystalMode;
import selnenor.vault.world.VaultCrystalRecipeScaling;
import selnenor.vault.world.VaultExperience;
import selnenor.vault.world.VaultLoot;
import selnenor.vault.world.VaultMode;
import selnenor.vault.world.VaultPartyExpSharing;

import javax.annotation.Nullable;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The in-game vault rules screen. Opening it asks the server for the current rules; the reply
 * fills the screen through {@link #updateRules}. Saving sends every rule back to the server.
 */
@OnlyIn(Dist.CLIENT)
public class VaultRulesScreen extends Screen {
	/** The open rules screen, or null: the server's reply is only applied while it is open. */
	@Nullable
	public static VaultRulesScreen currentScreen;
	@Nullable
	private Rules rules;

	public VaultRulesScreen() {
		super(new TranslatableComponent("screen.the_vault.vault_rules"));
	}

	@Override
	protected void m_7856_() {
		currentScreen = this;
		ModNetwork.CHANNEL.sendToServer(new VaultRulesRequestMessage());
	}

	@Override
	public void m_7861_() {
		if (currentScreen == this) {
			currentScreen = null;
		}
	}

	public void updateRules(boolean joinRequireParty, int vaultTimer, boolean allowWaypoints, VaultMode vaultMode, VaultLoot vaultLoot,
	                        VaultExperience vaultExperience, VaultCrystalMode vaultCrystalMode, boolean noResearchTeamPenalty, boolean allowMentorBrew,
	                        boolean allowKnowledgeBrew, boolean boostPenalty, int vaultLock, VaultPartyExpSharing vaultPartyExpSharing,
	                        VaultCrystalRecipeScaling vaultCrystalRecipeScaling, SpectatorMode spectatorMode, boolean spectatorPartyOnly,
	                        boolean partyMapSharing, boolean locker, boolean vaultDollAI, boolean preloadTemplates, boolean levelSyncEnabled,
	                        int levelSyncPenalty) {
		this.rules = new Rules(joinRequireParty, vaultTimer, allowWaypoints, vaultMode, vaultLoot, vaultExperience, vaultCrystalMode,
				noResearchTeamPenalty, allowMentorBrew, allowKnowledgeBrew, boostPenalty, vaultLock, vaultPartyExpSharing, vaultCrystalRecipeScaling,
				spectatorMode, spectatorPartyOnly, partyMapSharing, locker, vaultDollAI, preloadTemplates, levelSyncEnabled, levelSyncPenalty);
	}

	/** The rules last received from the server, or null before the reply. */
	@Nullable
	public Rules getRules() {
		return this.rules;
	}

	/** Sends the edited rules to the server, which applies them for operators only. */
	public void save(Rules r) {
		this.rules = r;
		ModNetwork.CHANNEL.sendToServer(new VaultRulesUpdateMessage(r.joinRequireParty, r.vaultTimer, r.allowWaypoints, r.vaultMode.m_7912_(),
				r.vaultLoot.m_7912_(), r.vaultExperience.m_7912_(), r.vaultCrystalMode.m_7912_(), r.noResearchTeamPenalty, r.allowMentorBrew,
				r.allowKnowledgeBrew, r.boostPenalty, r.vaultLock, r.vaultPartyExpSharing.m_7912_(), r.vaultCrystalRecipeScaling.m_7912_(),
				r.spectatorMode.m_7912_(), r.spectatorPartyOnly, r.partyMapSharing, r.locker, r.vaultDollAI, r.preloadTemplates, r.levelSyncEnabled,
				r.levelSyncPenalty));
	}

	public record Rules(boolean joinRequireParty, int vaultTimer, boolean allowWaypoints, VaultMode vaultMode, VaultLoot vaultLoot,
	                    VaultExperience vaultExperience, VaultCrystalMode vaultCrystalMode, boolean noResearchTeamPenalty, boolean allowMentorBrew,
	                    boolean allowKnowledgeBrew, boolean boostPenalty, int vaultLock, VaultPartyExpSharing vaultPartyExpSharing,
	                    VaultCrystalRecipeScaling vaultCrystalRecipeScaling, SpectatorMode spectatorMode, boolean spectatorPartyOnly,
	                    boolean partyMapSharing, boolean locker, boolean vaultDollAI, boolean preloadTemplates, boolean levelSyncEnabled,
	                    int levelSyncPenalty) {
	}
}
