/*
 * Extends the plain label by overriding the display-text hook that the label's render calls every
 * frame, recolouring the text by state, and by answering clicks. The enabled flag is fixed at
 * construction, so a label whose state must change has to be rebuilt.
 */
package selnenor.vault.client.gui.framework.element;

import selnenor.vault.client.gui.framework.spatial.spi.ISpatial;
import selnenor.vault.client.gui.framework.text.LabelTextStyle;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;

/**
 * A label that runs its action when clicked while enabled; its text takes the colour of its state:
 * at rest, under the mouse, or disabled.
 */
public class ClickableLabelElement<E extends ClickableLabelElement<E>> extends LabelElement<E> {
	private final TextColor color;
	private final TextColor hoverColor;
	private final TextColor disabledColor;
	private final Runnable onClick;
	private final boolean enabled;

	public ClickableLabelElement(ISpatial spatial, Component text, TextColor color, TextColor hoverColor, TextColor disabledColor,
			LabelTextStyle.Builder style, Runnable onClick, boolean enabled) {
		super(spatial, text, style);
		this.color = color;
		this.hoverColor = hoverColor;
		this.disabledColor = disabledColor;
		this.onClick = onClick;
		this.enabled = enabled;
	}

	@Override
	protected Component getDisplayText(int mouseX, int mouseY) {
		// Disabled takes precedence over hover, so a disabled label under the mouse still shows
		// disabledColor. contains is checked against this frame's mouse position, so the colour
		// follows the mouse without any stored hover state.
		TextColor shown = !this.enabled ? this.disabledColor : this.contains(mouseX, mouseY) ? this.hoverColor : this.color;
		return this.getText().m_6881_().m_6270_(this.getText().m_7383_().m_131148_(shown));
	}

	@Override
	public boolean onMouseClicked(double mouseX, double mouseY, int button) {
		// Returning false leaves the click unhandled for a disabled label.
		if (!this.enabled) {
			return false;
		}
		this.onClick.run();
		return true;
	}
}
