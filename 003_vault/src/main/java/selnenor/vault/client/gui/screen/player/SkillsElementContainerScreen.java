/*
 * Base for the skill tab screens: a fixed 320 by 200 window whose body is a TabContent supplied by
 * the subclass. Each time m_7856_ runs, a fresh content is fetched and laid out over the window's
 * bounds. selectSkill and refresh reach this through m_6575_, and the selected skill id survives
 * because it is kept on the screen rather than in the content.
 */
package selnenor.vault.client.gui.screen.player;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.gui.framework.render.ScreenTooltipRenderer;
import selnenor.vault.client.gui.framework.render.spi.IElementRenderer;
import selnenor.vault.client.gui.framework.screen.AbstractElementContainerScreen;
import selnenor.vault.client.gui.framework.spatial.Spatials;
import selnenor.vault.client.gui.overlay.VaultBarOverlay;
import selnenor.vault.client.gui.screen.player.legacy.TabContent;
import selnenor.vault.container.NBTElementContainer;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Widget;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Inventory;

/**
 * A tab of the skill screens: the player's tree (from the menu) shown by the tab's content, with the
 * tab's points in a corner. The selected skill is kept when the content is built again.
 */
public abstract class SkillsElementContainerScreen<T> extends AbstractElementContainerScreen<NBTElementContainer<T>> {
	private TabContent tabContent;
	/**
	 * Null until a skill is selected; the prestige dialog, for one, then adds no buttons and draws
	 * nothing.
	 */
	private String selectedSkillId;

	protected SkillsElementContainerScreen(NBTElementContainer<T> container, Inventory inventory, Component title, IElementRenderer renderer) {
		super(container, inventory, title, renderer, ScreenTooltipRenderer::create);
		this.setGuiSize(Spatials.size(320, 200));
	}

	public abstract int getTabIndex();

	public abstract MutableComponent getTabTitle();

	public abstract TabContent getTabContent();

	protected abstract void renderPointOverlay(PoseStack matrixStack);

	public T getSkillTree() {
		return this.f_97732_.getData();
	}

	public String getSelectedSkillId() {
		return this.selectedSkillId;
	}

	/** Selects a skill and builds the tab again around it. */
	public void selectSkill(String skillId) {
		this.selectedSkillId = skillId;
		this.refresh();
	}

	public void refresh() {
		this.m_6575_(this.f_96541_, this.f_96543_, this.f_96544_);
	}

	/**
	 * Lets tab contents, which are not screens, register their buttons through the protected
	 * m_142416_.
	 */
	public <W extends AbstractWidget> W addWidget(W widget) {
		return this.m_142416_(widget);
	}

	@Override
	protected void m_7856_() {
		super.m_7856_();
		// A new content is fetched on every call, so no state from the previous content is carried
		// over.
		this.tabContent = this.getTabContent();
		this.tabContent.init(this.f_97735_, this.f_97736_, this.f_97726_, this.f_97727_);
	}

	@Override
	public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
		super.m_6305_(poseStack, mouseX, mouseY, partialTick);
		this.tabContent.render(poseStack, mouseX, mouseY, partialTick);
		// These widgets are drawn after the tab content so that they appear over it.
		for (Widget widget : this.f_169369_) {
			widget.m_6305_(poseStack, mouseX, mouseY, partialTick);
		}
		this.renderPointOverlay(poseStack);
	}

	/** The unspent knowledge points, right-aligned above the window. */
	protected void renderKnowledgePointOverlay(PoseStack poseStack) {
		// With a left edge of 100, a width of 320 and text 40 wide, the text starts at 380 and
		// ends on the window's right edge, 10 pixels above its top.
		int x = this.f_97735_ + this.f_97726_ - VaultBarOverlay.unspentKnowledgePointComponentWidth;
		this.f_96541_.f_91062_.m_92763_(poseStack, VaultBarOverlay.unspentKnowledgePointComponent, x, this.f_97736_ - 10, 0xFFFFFF);
	}
}
