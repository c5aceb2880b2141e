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
	/** Opens the vault rules screen (unbound until the player binds it). */
	public static final KeyMapping vaultRules = new KeyMapping("key.the_vault.vault_rules", GLFW.GLFW_KEY_UNKNOWN, CATEGORY);

	public static void register() {
		ClientRegistry.registerKeyBinding(openBingo);
		ClientRegistry.registerKeyBinding(openVaultMap);
		ClientRegistry.registerKeyBinding(inventoryHudEditor);
		ModConfigs.ABILITIES.get().ifPresent(tree -> tree.getAll(SpecializedSkill.class, skill -> true).forEach(skill -> {
			KeyMapping key = new KeyMapping("key.the_vault.quickfire." + skill.getId(), GLFW.GLFW_KEY_UNKNOWN, CATEGORY);
			abilityQuickfireKey.put(skill.getId(), key);
			ClientRegistry.registerKeyBinding(key);
		}));
		ClientRegistry.registerKeyBinding(vaultRules);
	}
}
