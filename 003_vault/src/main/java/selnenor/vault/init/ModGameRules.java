/*
 * Declares one static key per vault world rule, 30 in all, and fills every key in initialize().
 * Each key comes from register, which files the rule under the MISC category with its name and
 * value type. The enum-valued rules get their type from that enum's own GameRuleValue.create,
 * while the boolean and integer rules use the platform's GameRules value types. Every field is
 * null until initialize() has run, so any code that reads a rule through these keys depends on
 * that call happening first.
 */
package selnenor.vault.init;

import selnenor.vault.world.SpectatorMode;
import selnenor.vault.world.VaultCrystalMode;
import selnenor.vault.world.VaultCrystalRecipeScaling;
import selnenor.vault.world.VaultExperience;
import selnenor.vault.world.VaultLoot;
import selnenor.vault.world.VaultMode;
import selnenor.vault.world.VaultPartyExpSharing;

import net.minecraft.world.level.GameRules;

/**
 * The mod's world game rules, registered once at mod construction by {@link #initialize()}.
 */
public class ModGameRules {
	/**
	 * Like every key field here, this is assigned only in initialize() and is null before that.
	 */
	public static GameRules.Key<VaultMode.GameRuleValue> MODE;
	public static GameRules.Key<VaultLoot.GameRuleValue> LOOT;
	public static GameRules.Key<VaultExperience.GameRuleValue> EXPERIENCE;
	public static GameRules.Key<VaultPartyExpSharing.GameRuleValue> PARTY_EXP_SHARING;
	public static GameRules.Key<VaultCrystalRecipeScaling.GameRuleValue> CRYSTAL_RECIPE_SCALING;
	public static GameRules.Key<SpectatorMode.GameRuleValue> SPECTATOR_MODE;
	public static GameRules.Key<GameRules.BooleanValue> PRINT_SAVE_DATA_TIMING;
	public static GameRules.Key<VaultCrystalMode.GameRuleValue> CRYSTAL_MODE;
	/**
	 * Seventeen boolean-rule keys declared together. Each is registered under its own camel-case
	 * name, for example LOCKER as vaultLocker and VAULT_DOLL_AI as vaultDollAI.
	 */
	public static GameRules.Key<GameRules.BooleanValue> JOIN_REQUIRE_PARTY, ALLOW_WAYPOINTS, NO_RESEARCH_TEAM_PENALTY, ALLOW_MENTOR_BREW,
			ALLOW_KNOWLEDGE_BREW, BOOST_PENALTY, SPECTATOR_PARTY_ONLY, PARTY_MAP_SHARING, LOCKER, VAULT_DOLL_AI, PRELOAD_TEMPLATES, LEVEL_SYNC_ENABLED, KNOCKED_DOWN,
			FINAL_VAULT_ALLOW_PARTY, NO_OP_DIFFICULTY, QUEST_EXPERT_MODE, WEIGHTED_ARTIFACTS;
	/**
	 * Integer-rule keys. In initialize(), VAULT_TIMER, LEVEL_LOCK, LEVEL_SYNC_PENALTY,
	 * HERALD_MIN_LEVEL and TEMPLATE_CACHE_SIZE receive the arguments 25, 100, 0, 100 and 32.
	 */
	public static GameRules.Key<GameRules.IntegerValue> VAULT_TIMER, LEVEL_LOCK, LEVEL_SYNC_PENALTY, HERALD_MIN_LEVEL, TEMPLATE_CACHE_SIZE;

	/**
	 * Registers the seven enum rules (six here plus CRYSTAL_MODE below) and PRINT_SAVE_DATA_TIMING
	 * first, then the two groups that the inline comments introduce. That makes 30 registrations,
	 * one for each key field.
	 */
	public static void initialize() {
		// Each enum rule is given the constant it starts at; for this rule that is
		// VaultMode.NORMAL.
		MODE = register("vaultMode", VaultMode.GameRuleValue.create(VaultMode.NORMAL));
		LOOT = register("vaultLoot", VaultLoot.GameRuleValue.create(VaultLoot.NORMAL));
		EXPERIENCE = register("vaultExperience", VaultExperience.GameRuleValue.create(VaultExperience.NORMAL));
		PARTY_EXP_SHARING = register("vaultPartyExpSharing", VaultPartyExpSharing.GameRuleValue.create(VaultPartyExpSharing.DISABLED));
		CRYSTAL_RECIPE_SCALING = register("vaultCrystalRecipeScaling", VaultCrystalRecipeScaling.GameRuleValue.create(VaultCrystalRecipeScaling.NORMAL));
		SPECTATOR_MODE = register("vaultSpectatorMode", SpectatorMode.GameRuleValue.create(SpectatorMode.OFF));
		PRINT_SAVE_DATA_TIMING = register("vaultPrintSaveDataTiming", GameRules.BooleanValue.m_46250_(false));
		// the rules the vault rules screen reads and writes (defaults as the create-world screen sets them)
		CRYSTAL_MODE = register("vaultCrystalMode", VaultCrystalMode.GameRuleValue.create(VaultCrystalMode.NORMAL));
		// JOIN_REQUIRE_PARTY is one of the boolean rules passed true, alongside ALLOW_MENTOR_BREW,
		// ALLOW_KNOWLEDGE_BREW, VAULT_DOLL_AI, FINAL_VAULT_ALLOW_PARTY, NO_OP_DIFFICULTY and
		// WEIGHTED_ARTIFACTS.
		JOIN_REQUIRE_PARTY = register("vaultJoinRequireParty", GameRules.BooleanValue.m_46250_(true));
		ALLOW_WAYPOINTS = register("vaultAllowWaypoints", GameRules.BooleanValue.m_46250_(false));
		NO_RESEARCH_TEAM_PENALTY = register("vaultNoResearchTeamPenalty", GameRules.BooleanValue.m_46250_(false));
		ALLOW_MENTOR_BREW = register("vaultAllowMentorBrew", GameRules.BooleanValue.m_46250_(true));
		ALLOW_KNOWLEDGE_BREW = register("vaultAllowKnowledgeBrew", GameRules.BooleanValue.m_46250_(true));
		BOOST_PENALTY = register("vaultBoostPenalty", GameRules.BooleanValue.m_46250_(false));
		SPECTATOR_PARTY_ONLY = register("vaultSpectatorPartyOnly", GameRules.BooleanValue.m_46250_(false));
		PARTY_MAP_SHARING = register("vaultPartyMapSharing", GameRules.BooleanValue.m_46250_(false));
		LOCKER = register("vaultLocker", GameRules.BooleanValue.m_46250_(false));
		VAULT_DOLL_AI = register("vaultDollAI", GameRules.BooleanValue.m_46250_(true));
		PRELOAD_TEMPLATES = register("vaultPreloadTemplates", GameRules.BooleanValue.m_46250_(false));
		LEVEL_SYNC_ENABLED = register("vaultLevelSyncEnabled", GameRules.BooleanValue.m_46250_(false));
		KNOCKED_DOWN = register("vaultKnockedDown", GameRules.BooleanValue.m_46250_(false));
		// The integer rules take their starting number as the argument, 25 for VAULT_TIMER.
		VAULT_TIMER = register("vaultTimer", GameRules.IntegerValue.m_46312_(25));
		LEVEL_LOCK = register("vaultLevelLock", GameRules.IntegerValue.m_46312_(100));
		LEVEL_SYNC_PENALTY = register("vaultLevelSyncPenalty", GameRules.IntegerValue.m_46312_(0));
		// the further rules the create-world screen's vault rules editor sets (with its defaults)
		FINAL_VAULT_ALLOW_PARTY = register("vaultFinalVaultAllowParty", GameRules.BooleanValue.m_46250_(true));
		NO_OP_DIFFICULTY = register("vaultNoOpDifficulty", GameRules.BooleanValue.m_46250_(true));
		QUEST_EXPERT_MODE = register("vaultQuestExpertMode", GameRules.BooleanValue.m_46250_(false));
		WEIGHTED_ARTIFACTS = register("vaultWeightedArtifacts", GameRules.BooleanValue.m_46250_(true));
		HERALD_MIN_LEVEL = register("vaultHeraldMinLevel", GameRules.IntegerValue.m_46312_(100));
		TEMPLATE_CACHE_SIZE = register("vaultTemplateCacheSize", GameRules.IntegerValue.m_46312_(32));
	}

	/**
	 * Shared helper that puts every rule in GameRules.Category.MISC. The type parameter ties the
	 * returned key to the value type passed in, so MODE's key can only yield
	 * VaultMode.GameRuleValue.
	 */
	private static <T extends GameRules.Value<T>> GameRules.Key<T> register(String name, GameRules.Type<T> type) {
		return GameRules.m_46189_(name, GameRules.Category.MISC, type);
	}
}
