package selnenor.vault.init;

import selnenor.vault.skill.base.SpecializedSkill;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.ClientRegistry;

import org.lwjgl.glfw.GLFW;

/**
 * The mod's key bindings: a quickfire key for every ability of the ability tree (unbound until the
 * player binds it), the bingo, vault map and inventory HUD editor keys, registered at client setup.
 */
public class ModKeybinds {
	public static final String CATEGORY = "key.categories.the_vault";
	public static final Map<String, KeyMapping> abilityQuickfireKey = new LinkedHashMap<>();
	/** Held to show the bingo objective's grid expanded. */
	public static final KeyMapping openBingo = new KeyMapping("key.the_vault.open_bingo", GLFW.GLFW_KEY_B, CATEGORY);
	/** Opens the full-screen map of the vault the player is in. */
	public static final KeyMapping openVaultMap = new KeyMapping("key.the_vault.open_vault_map", GLFW.GLFW_KEY_M, CATEGORY);
	/** Opens the inventory HUD editor. */
	public static final KeyMapping inventoryHudEditor = new KeyMapping("key.the_vault.inventory_hud_editor", GLFW.GLFW_KEY_H, CATEGORY);
	/** Opens the prestige powers screen (the server opens its menu). */
	public static final KeyMapping openPrestigePowers = new KeyMapping("key.the_vault.open_prestige_powers", GLFW.GLFW_KEY_P, CATEGORY);
	/** Opens the selection of the learned prestige powers to switch on or off. */
	public static final KeyMapping prestigePowerSelection = new KeyMapping("key.the_vault.prestige_power_selection", GLFW.GLFW_KEY_R, CATEGORY);
	/** Opens the player's greed tree. */
	public static final KeyMapping openGreedTree = new KeyMapping("key.the_vault.open_greed_tree", GLFW.GLFW_KEY_Y, CATEGORY);
	/** Opens the abilities screen. */
	public static final KeyMapping openAbilities = new KeyMapping("key.the_vault.open_abilities", GLFW.GLFW_KEY_V, CATEGORY);
	/** Opens the vault rules screen (unbound until the player binds it). */
	public static final KeyMapping vaultRules = new KeyMapping("key.the_vault.vault_rules", GLFW.GLFW_KEY_UNKNOWN, CATEGORY);
	/** Uses the worn god charm's temporal blessing on the vault the player is in. */
	public static final KeyMapping useGodCharmTemporal = new KeyMapping("key.the_vault.use_god_charm_temporal", GLFW.GLFW_KEY_G, CATEGORY);
	/** Uses the carried companion's temporal relic on the vault the player is in. */
	public static final KeyMapping useCompanionTemporal = new KeyMapping("key.the_vault.use_companion_temporal", GLFW.GLFW_KEY_J, CATEGORY);

	public static void register() {
		ClientRegistry.registerKeyBinding(openBingo);
		ClientRegistry.registerKeyBinding(openVaultMap);
		ClientRegistry.registerKeyBinding(inventoryHudEditor);
		ClientRegistry.registerKeyBinding(openGreedTree);
		ClientRegistry.registerKeyBinding(openAbilities);
		ModConfigs.ABILITIES.get().ifPresent(tree -> tree.getAll(SpecializedSkill.class, skill -> true).forEach(skill -> {
			KeyMapping key = new KeyMapping("key.the_vault.quickfire." + skill.getId(), GLFW.GLFW_KEY_UNKNOWN, CATEGORY);
			abilityQuickfireKey.put(skill.getId(), key);
			ClientRegistry.registerKeyBinding(key);
		}));
		ClientRegistry.registerKeyBinding(openPrestigePowers);
		ClientRegistry.registerKeyBinding(prestigePowerSelection);
		ClientRegistry.registerKeyBinding(vaultRules);
		ClientRegistry.registerKeyBinding(useGodCharmTemporal);
		ClientRegistry.registerKeyBinding(useCompanionTemporal);
	}
}
