/*
 * Finds a widget on a screen by its label and clicks it through the screen's own mouse handler,
 * failing the test when nothing matches. The widget list is read by reflection from Screen's field
 * f_169369_, and the click goes to one pixel inside the widget's f_93620_, f_93621_ corner with
 * button 0.
 */
package selnenor.vault.client;

import static org.junit.jupiter.api.Assertions.fail;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.TranslatableComponent;

/** Test helper: the player clicks a screen's button by its label (its translation key, or its text). */
public final class Buttons {
	private Buttons() {
	}

	public static void click(Screen screen, String label) throws Exception {
		Field widgets = Screen.class.getDeclaredField("f_169369_");
		widgets.setAccessible(true);
		for (Object widget : (List<?>) widgets.get(screen)) {
			AbstractWidget w = (AbstractWidget) widget;
			// Translatable labels are matched by their translation key and all others by their
			// text, so a caller may pass either.
			String text = w.m_6035_() instanceof TranslatableComponent t ? t.m_131328_() : w.m_6035_().getString();
			if (text.equals(label)) {
				screen.m_6375_(w.f_93620_ + 1, w.f_93621_ + 1, 0);
				return;
			}
		}
		// Reached only when no widget matched, because the first match clicks and returns.
		fail("no button " + label);
	}
}
