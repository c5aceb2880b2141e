package selnenor.vault.client.gui.screen.player.legacy;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.gui.screen.player.SkillsElementContainerScreen;

/**
 * A tab split in two: the panning region on the left, the dialog of the selected skill on the right.
 */
public class SplitTabContent extends TabContent {
	public static final int DIALOG_WIDTH = 120;
	private final TabContent dialog;
	private final TabContent panRegion;

	public SplitTabContent(SkillsElementContainerScreen<?> parentScreen, TabContent dialog, TabContent panRegion) {
		super(parentScreen);
		this.dialog = dialog;
		this.panRegion = panRegion;
	}

	@Override
	protected void layout() {
		this.panRegion.init(this.x, this.y, this.width - DIALOG_WIDTH, this.height);
		this.dialog.init(this.x + this.width - DIALOG_WIDTH, this.y, DIALOG_WIDTH, this.height);
	}

	@Override
	public void render(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
		this.panRegion.render(poseStack, mouseX, mouseY, partialTick);
		this.dialog.render(poseStack, mouseX, mouseY, partialTick);
	}
}
