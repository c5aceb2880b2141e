package selnenor.vault.core.vault.challenge.raid;

import selnenor.vault.VaultMod;

import net.minecraft.resources.ResourceLocation;

/**
 * Raid challenges; their HUD texture (a 200x50 bar frame and fill) is shared by the boss bars.
 */
public class RaidChallengeManager {
	public static final ResourceLocation HUD = VaultMod.id("textures/gui/raid_hud.png");
}
