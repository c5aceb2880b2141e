package selnenor.vault.client.gui.screen.player.legacy;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.gui.screen.player.SkillsElementContainerScreen;

/**
 * What a skill tab shows inside its bounds; laid out each time the screen is set up.
 */
public abstract class TabContent {
	protected final SkillsElementContainerScreen<?> parentScreen;
	protected int x;
	protected int y;
	protected int width;
	protected int height;

	protected TabContent(SkillsElementContainerScreen<?> parentScreen) {
		this.parentScreen = parentScreen;
	}

	public void init(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.layout();
	}

	protected abstract void layout();

	public void render(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
	}
}
