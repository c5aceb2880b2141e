/*
 * Adds one button per tiered skill in the dialog's prestige tree to the parent screen, wrapping
 * them into as many columns as the width allows; a click passes that power's id to the parent
 * screen's skill selection.
 */
package selnenor.vault.client.gui.screen.player.legacy.tab.split.pan;

import selnenor.vault.client.gui.screen.player.SkillsElementContainerScreen;
import selnenor.vault.client.gui.screen.player.legacy.TabContent;
import selnenor.vault.client.gui.screen.player.legacy.tab.split.dialog.PrestigePowersDialog;
import selnenor.vault.skill.base.TieredSkill;

import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.TextComponent;

/**
 * The prestige powers as a grid of nodes; clicking one selects it for the dialog.
 */
public class PrestigePowersPanRegion extends TabContent {
	public static final int NODE_SIZE = 24;
	public static final int NODE_SPACING = 32;
	private final PrestigePowersDialog dialog;

	public PrestigePowersPanRegion(PrestigePowersDialog dialog, SkillsElementContainerScreen<?> parentScreen) {
		super(parentScreen);
		this.dialog = dialog;
	}

	@Override
	protected void layout() {
		List<TieredSkill> powers = this.dialog.getPrestigeTree().getAll(TieredSkill.class, skill -> true);
		// Columns fit in the width minus an 8-px margin at 32 px each, with at least one; e.g.
		// width 100 gives (100 - 8) / 32 = 2 columns, so power 3 lands in column 1 of row 1.
		int columns = Math.max(1, (this.width - 8) / NODE_SPACING);
		for (int i = 0; i < powers.size(); i++) {
			TieredSkill power = powers.get(i);
			this.parentScreen.addWidget(new Button(this.x + 8 + (i % columns) * NODE_SPACING, this.y + 8 + (i / columns) * NODE_SPACING, NODE_SIZE, NODE_SIZE,
					new TextComponent(power.getName()), button -> this.parentScreen.selectSkill(power.getId())));
		}
	}
}
