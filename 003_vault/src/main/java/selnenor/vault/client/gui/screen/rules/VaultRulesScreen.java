package selnenor.vault.client.gui.screen.rules;

import selnenor.vault.client.gui.screen.EditVaultGameRulesScreen;
import selnenor.vault.init.ModGameRules;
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

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The in-game vault rules screen (opened by its key). Opening it asks the server for the current rules;
 * the reply ({@link #updateRules}) shows them with the rule buttons of the create-world rules editor, on a
 * client copy. Done sends every rule back to the server, which applies them for operators only.
 */
@OnlyIn(Dist.CLIENT)
public class VaultRulesScreen extends Screen {
	/** The open rules screen, or null: the server's reply is only applied while it is open. */
	@Nullable
	public static VaultRulesScreen currentScreen;
	/** The rules last received from the server, as edited, or null before the reply. */
	@Nullable
	private GameRules rules;

	public VaultRulesScreen() {
		super(new TranslatableComponent("screen.the_vault.vault_rules"));
	}

	/** The rules the messages carry, in their order (the lock rule's slot carries the server's max level). */
	private static List<GameRules.Key<?>> keys() {
		return List.of(ModGameRules.JOIN_REQUIRE_PARTY, ModGameRules.VAULT_TIMER, ModGameRules.ALLOW_WAYPOINTS, ModGameRules.MODE, ModGameRules.LOOT,
				ModGameRules.EXPERIENCE, ModGameRules.CRYSTAL_MODE, ModGameRules.NO_RESEARCH_TEAM_PENALTY, ModGameRules.ALLOW_MENTOR_BREW,
				ModGameRules.ALLOW_KNOWLEDGE_BREW, ModGameRules.BOOST_PENALTY, ModGameRules.LEVEL_LOCK, ModGameRules.PARTY_EXP_SHARING,
				ModGameRules.CRYSTAL_RECIPE_SCALING, ModGameRules.SPECTATOR_MODE, ModGameRules.SPECTATOR_PARTY_ONLY, ModGameRules.PARTY_MAP_SHARING,
				ModGameRules.LOCKER, ModGameRules.VAULT_DOLL_AI, ModGameRules.PRELOAD_TEMPLATES, ModGameRules.LEVEL_SYNC_ENABLED, ModGameRules.LEVEL_SYNC_PENALTY);
	}

	/** Before the reply it only asks for the rules; then it shows them and Done. */
	@Override
	protected void m_7856_() {
		currentScreen = this;
		if (this.rules == null) {
			ModNetwork.CHANNEL.sendToServer(new VaultRulesRequestMessage());
			return;
		}
		int y = EditVaultGameRulesScreen.addRuleButtons(this.rules, keys(), this.f_96543_ / 2 - 155, 20, this::m_142416_);
		this.m_142416_(new Button(this.f_96543_ / 2 - 75, y, 150, 20, new TranslatableComponent("gui.done"), b -> {
			this.save();
			this.m_7379_();
		}));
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
		Object[] values = {joinRequireParty, vaultTimer, allowWaypoints, vaultMode, vaultLoot, vaultExperience, vaultCrystalMode, noResearchTeamPenalty,
				allowMentorBrew, allowKnowledgeBrew, boostPenalty, vaultLock, vaultPartyExpSharing, vaultCrystalRecipeScaling, spectatorMode,
				spectatorPartyOnly, partyMapSharing, locker, vaultDollAI, preloadTemplates, levelSyncEnabled, levelSyncPenalty};
		GameRules received = new GameRules();
		List<GameRules.Key<?>> keys = keys();
		for (int i = 0; i < values.length; i++) {
			GameRules.Value<?> value = received.m_46170_(keys.get(i));
			if (value instanceof GameRules.BooleanValue bool) {
				bool.m_46246_((Boolean) values[i], null);
			} else if (value instanceof GameRules.IntegerValue number) {
				number.m_151489_((Integer) values[i], null);
			} else {
				try {
					value.getClass().getMethod("setMode", String.class, MinecraftServer.class).invoke(value, ((StringRepresentable) values[i]).m_7912_(), null);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		this.rules = received;
		this.m_6575_(this.f_96541_, this.f_96543_, this.f_96544_);
	}

	/** Sends the rules as edited to the server. */
	private void save() {
		ModNetwork.CHANNEL.sendToServer(new VaultRulesUpdateMessage(on(0), number(1), on(2), text(3), text(4), text(5), text(6), on(7), on(8), on(9),
				on(10), number(11), text(12), text(13), text(14), on(15), on(16), on(17), on(18), on(19), on(20), number(21)));
	}

	/** The messages' i-th rule, as text. */
	private String text(int i) {
		return this.rules.m_46170_(keys().get(i)).m_5831_();
	}

	private boolean on(int i) {
		return Boolean.parseBoolean(text(i));
	}

	private int number(int i) {
		return Integer.parseInt(text(i));
	}
}
