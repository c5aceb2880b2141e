/*
 * Side panel for one prestige power, built from the screen's selected id each time layout runs. It
 * adds a learn or upgrade button, enabled below the top tier, and a regret button, enabled above
 * tier 0; both send PrestigePowerLevelMessage, differing only in the upgrade flag. The tier seen
 * at layout is kept, so render can notice a change from the server and ask the screen to rebuild
 * instead of drawing stale costs.
 */
package selnenor.vault.client.gui.screen.player.legacy.tab.split.dialog;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.gui.screen.player.SkillsElementContainerScreen;
import selnenor.vault.client.gui.screen.player.element.RegretButton;
import selnenor.vault.client.gui.screen.player.legacy.TabContent;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.PrestigePowerLevelMessage;
import selnenor.vault.skill.base.TieredSkill;
import selnenor.vault.skill.tree.PrestigeTree;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.TextComponent;

/**
 * The selected prestige power: its name and tier, a button to learn the next tier and one to
 * regret the current tier for vault gold. Built again when the power's tier changes.
 */
public class PrestigePowersDialog extends TabContent {
	private final PrestigeTree prestigeTree;
	private TieredSkill selected;
	/**
	 * The tier the buttons were built for, compared against the live skill in render.
	 */
	private int shownTier;

	public PrestigePowersDialog(PrestigeTree prestigeTree, SkillsElementContainerScreen<?> parentScreen) {
		super(parentScreen);
		this.prestigeTree = prestigeTree;
	}

	public PrestigeTree getPrestigeTree() {
		return this.prestigeTree;
	}

	@Override
	protected void layout() {
		this.selected = this.findSelected();
		if (this.selected == null) {
			// With no selection, neither button is added and render draws nothing.
			return;
		}
		this.shownTier = this.selected.getUnmodifiedTier();
		Button learn = this.parentScreen.addWidget(new Button(this.x + 5, this.y + this.height - 50, this.width - 10, 20,
				new TextComponent(this.shownTier == 0 ? "Learn" : "Upgrade"), button -> this.send(true)));
		learn.f_93623_ = this.shownTier < this.selected.getTiers().size();
		// Tier 0 has nothing to regret, so the cost is 0 without any lookup. At tier 2 of 3, learn
		// stays enabled and the cost comes from getChild(2).
		int regretCost = this.shownTier > 0 ? this.selected.getChild(this.shownTier).getRegretCost() : 0;
		RegretButton regret = this.parentScreen.addWidget(new RegretButton(this.x + 5, this.y + this.height - 25, this.width - 10, 20, 0, 0, regretCost,
				button -> this.send(false)));
		regret.f_93623_ = this.shownTier > 0;
	}

	/** Looked up each time: a sync from the server replaces the tree's skills. */
	private TieredSkill findSelected() {
		String id = this.parentScreen.getSelectedSkillId();
		return id == null ? null : this.prestigeTree.getForId(id).filter(TieredSkill.class::isInstance).map(TieredSkill.class::cast).orElse(null);
	}

	private void send(boolean upgrade) {
		// Uses the power captured by the last layout, not a fresh lookup.
		ModNetwork.CHANNEL.sendToServer(new PrestigePowerLevelMessage(this.selected.getId(), upgrade));
	}

	@Override
	public void render(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
		if (this.selected == null) {
			return;
		}
		TieredSkill current = this.findSelected();
		// Compared by identity, so a sync that replaces the skill object triggers a rebuild even
		// at the same tier. A vanished selection gives null, which differs from selected and so
		// also keeps the tier check from running on null.
		if (current != this.selected || current.getUnmodifiedTier() != this.shownTier) {
			// The server changed the tier: the buttons show the new costs.
			this.parentScreen.refresh();
			// After asking for the rebuild, nothing is drawn from the old state in this call.
			return;
		}
		Font font = Minecraft.m_91087_().f_91062_;
		font.m_92883_(poseStack, this.selected.getName(), this.x + 5, this.y + 5, 0xFFFFFF);
		font.m_92883_(poseStack, "Tier " + this.shownTier + " / " + this.selected.getTiers().size(), this.x + 5, this.y + 17, 0xA0A0A0);
	}
}
