package selnenor.vault.client.gui.screen;

import net.minecraft.network.chat.TextComponent;

/**
 * The screen where prestige powers are chosen; it is set up again when new powers arrive.
 */
public class PrestigePowerSelectionScreen extends net.minecraft.client.gui.screens.Screen {
	public PrestigePowerSelectionScreen() {
		super(new TextComponent("Prestige Powers"));
	}
}
