/*
 * Builds the greed trader's window once, at construction, with a fixed number of offer rows taken
 * from the size of the menu's offer list at that time. Every button only sends a
 * ServerboundGreedTraderActionMessage with an action number to the server; nothing is bought or
 * rerolled on the client. Labels are given as suppliers, or an overridden getDisplayText, that
 * read the menu rather than fixed text.
 */
package selnenor.vault.client.gui.screen;

import selnenor.vault.client.gui.framework.ScreenRenderers;
import selnenor.vault.client.gui.framework.ScreenTextures;
import selnenor.vault.client.gui.framework.element.LabelElement;
import selnenor.vault.client.gui.framework.element.NineSliceButtonElement;
import selnenor.vault.client.gui.framework.element.NineSliceElement;
import selnenor.vault.client.gui.framework.render.ScreenTooltipRenderer;
import selnenor.vault.client.gui.framework.screen.AbstractElementContainerScreen;
import selnenor.vault.client.gui.framework.spatial.Spatials;
import selnenor.vault.client.gui.framework.text.LabelTextStyle;
import selnenor.vault.container.GreedTraderContainer;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.ServerboundGreedTraderActionMessage;
import selnenor.vault.world.data.PlayerGreedTraderData;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.entity.player.Inventory;

/**
 * The greed trader's shop: one button per offer (its item and coin cost, or sold out) that buys it, the player's
 * coins and reputation, a button that rerolls the shop for reputation and one that rerolls the greed quests for coins.
 * What it shows follows the menu, which the server's sync keeps up to date.
 */
public class GreedTraderScreen extends AbstractElementContainerScreen<GreedTraderContainer> {
	public GreedTraderScreen(GreedTraderContainer menu, Inventory inventory, Component title) {
		super(menu, inventory, title, ScreenRenderers.getImmediate(), ScreenTooltipRenderer::create);
		int offers = menu.getOffers().size();
		// Height is 74 plus 18 per offer: with 3 offers the window is 176 by 128.
		this.setGuiSize(Spatials.size(176, 74 + 18 * offers));
		this.addElement(new NineSliceElement(Spatials.positionXYZ(0, 0, -1).size(this.f_97726_, this.f_97727_), ScreenTextures.DEFAULT_WINDOW_BACKGROUND)
				.layout(this.translateWorldSpatial()));
		this.addElement(new LabelElement(Spatials.positionXY(8, 6), title.m_6881_().m_130948_(Style.f_131099_.m_178520_(0xFF404040)), LabelTextStyle.defaultStyle())
				.layout(this.translateWorldSpatial()));
		for (int i = 0; i < offers; i++) {
			// The loop index is copied so each lambda keeps its own value; it is both the row
			// offerText shows and the action number the button sends.
			int index = i;
			this.addElement(button(18 + 18 * i, () -> this.offerText(index), index));
		}
		// First free row below the offers; with 3 offers y is 72, the reroll buttons sit at 88 and
		// 106, and the last one ends at 122, inside the 128-pixel window.
		int y = 18 + 18 * offers;
		this.addElement(new LabelElement(Spatials.positionXY(8, y + 2).size(160, 9), TextComponent.f_131282_, LabelTextStyle.defaultStyle()) {
			@Override
			protected Component getDisplayText(int mouseX, int mouseY) {
				// Built from the menu's coin and reputation counts on each call, rather than from
				// the empty text passed to the constructor.
				return new TextComponent("Coins: " + menu.getPlayerCoinCount() + "   Reputation: " + menu.getReputationBalance());
			}
		}.layout(this.translateWorldSpatial()));
		this.addElement(button(y + 16, () -> new TextComponent("Reroll shop: " + menu.getResetCost() + " reputation"), ServerboundGreedTraderActionMessage.REROLL));
		this.addElement(button(y + 34, () -> new TextComponent("Reroll quests: " + menu.getQuestRerollCost() + " coins"), ServerboundGreedTraderActionMessage.QUEST_REROLL));
	}

	private NineSliceButtonElement<?> button(int y, Supplier<Component> label, int action) {
		// A 160 by 16 button at x 8; the click sends the action to the server and changes nothing
		// locally.
		return new NineSliceButtonElement<>(Spatials.positionXY(8, y).size(160, 16), ScreenTextures.BUTTON_EMPTY_TEXTURES,
				() -> ModNetwork.CHANNEL.sendToServer(new ServerboundGreedTraderActionMessage(action)))
				.label(label, LabelTextStyle.defaultStyle().center().shadowFromTextColor())
				.layout(this.translateWorldSpatial());
	}

	private Component offerText(int index) {
		PlayerGreedTraderData.TradeOffer offer = this.m_6262_().getOffers().get(index);
		String item = offer.stack().m_41613_() + " x " + offer.stack().m_41786_().getString();
		// For an offer of 4 items costing 10, the text is "4 x <item name>: 10 coins", or "4 x
		// <item name>: sold out" once the menu marks that index sold out.
		return new TextComponent(this.m_6262_().isSoldOut(index) ? item + ": sold out" : item + ": " + offer.coinCost() + " coins");
	}
}
