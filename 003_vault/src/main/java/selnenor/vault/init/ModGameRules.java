package selnenor.vault.init;

import selnenor.vault.world.SpectatorMode;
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
	public static GameRules.Key<VaultMode.GameRuleValue> MODE;
	public static GameRules.Key<VaultLoot.GameRuleValue> LOOT;
	public static GameRules.Key<VaultExperience.GameRuleValue> EXPERIENCE;
	public static GameRules.Key<VaultPartyExpSharing.GameRuleValue> PARTY_EXP_SHARING;
	public static GameRules.Key<VaultCrystalRecipeScaling.GameRuleValue> CRYSTAL_RECIPE_SCALING;
	public static GameRules.Key<SpectatorMode.GameRuleValue> SPECTATOR_MODE;
	public static GameRules.Key<GameRules.BooleanValue> PRINT_SAVE_DATA_TIMING;

	public static void initialize() {
		MODE = register("vaultMode", VaultMode.GameRuleValue.create(VaultMode.NORMAL));
		LOOT = register("vaultLoot", VaultLoot.GameRuleValue.create(VaultLoot.NORMAL));
		EXPERIENCE = register("vaultExperience", VaultExperience.GameRuleValue.create(VaultExperience.NORMAL));
		PARTY_EXP_SHARING = register("vaultPartyExpSharing", VaultPartyExpSharing.GameRuleValue.create(VaultPartyExpSharing.DISABLED));
		CRYSTAL_RECIPE_SCALING = register("vaultCrystalRecipeScaling", VaultCrystalRecipeScaling.GameRuleValue.create(VaultCrystalRecipeScaling.NORMAL));
		SPECTATOR_MODE = register("vaultSpectatorMode", SpectatorMode.GameRuleValue.create(SpectatorMode.OFF));
		PRINT_SAVE_DATA_TIMING = register("vaultPrintSaveDataTiming", GameRules.BooleanValue.m_46250_(false));
	}

	private static <T extends GameRules.Value<T>> GameRules.Key<T> register(String name, GameRules.Type<T> type) {
		return GameRules.m_46189_(name, GameRules.Category.MISC, type);
	}
}
