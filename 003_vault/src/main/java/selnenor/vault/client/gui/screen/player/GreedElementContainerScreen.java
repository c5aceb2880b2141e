package selnenor.vault.client.gui.screen.player;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.TextComponent;

/**
 * The greed tree screen; a new tree from the server asks it to update what it shows.
 */
public class GreedElementContainerScreen extends Screen {
	private int updates;

	public GreedElementContainerScreen() {
		super(new TextComponent("Greed"));
	}

	public void update() {
		this.updates++;
	}

	/** How often the screen was told the tree changed. */
	public int getUpdates() {
		return this.updates;
	}
}
