package selnenor.vault.client.gui.screen;

import selnenor.vault.client.data.ClientPrestigePowersData;
import selnenor.vault.client.gui.widget.PrestigeSelectionWidget;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.ServerboundActivatePrestigePowerMessage;
import selnenor.vault.skill.base.TieredSkill;

import java.util.List;

import net.minecraft.network.chat.TextComponent;

/**
 * The screen where prestige powers are chosen: the learned activatable powers on a ring around the
 * screen centre, each taking the mouse within its share of the circle. It is set up again when new
 * powers arrive. A click chooses the power pointed at: the server switches it on or off.
 */
public class PrestigePowerSelectionScreen extends net.minecraft.client.gui.screens.Screen {
	public static final int RADIUS = 60;

	public PrestigePowerSelectionScreen() {
		super(new TextComponent("Prestige Powers"));
	}

	@Override
	protected void m_7856_() {
		List<TieredSkill> powers = ClientPrestigePowersData.getLearnedActivatablePrestigeNodes();
		for (int i = 0; i < powers.size(); i++) {
			double angle = 2 * Math.PI * i / powers.size() - Math.PI / 2;
			this.m_142416_(new PrestigeSelectionWidget(this.f_96543_ / 2 + (int) Math.round(Math.cos(angle) * RADIUS),
					this.f_96544_ / 2 + (int) Math.round(Math.sin(angle) * RADIUS), powers.get(i), Math.PI / powers.size()));
		}
	}

	/** The power whose widget the mouse points at, or null. */
	public TieredSkill getHovered(double mouseX, double mouseY) {
		return this.f_169369_.stream().map(PrestigeSelectionWidget.class::cast).filter(widget -> widget.m_5953_(mouseX, mouseY))
				.map(PrestigeSelectionWidget::getPrestige).findFirst().orElse(null);
	}

	@Override
	public boolean m_6375_(double mouseX, double mouseY, int button) {
		TieredSkill hovered = this.getHovered(mouseX, mouseY);
		if (hovered == null) {
			return false;
		}
		ModNetwork.CHANNEL.sendToServer(new ServerboundActivatePrestigePowerMessage(hovered.getId()));
		this.m_7379_();
		return true;
	}
}
