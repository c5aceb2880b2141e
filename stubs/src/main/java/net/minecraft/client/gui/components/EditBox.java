// Stand-in for Minecraft 1.18.2 with Forge: a one-line text field; a click focuses it, typed characters go at its end, backspace takes the last one, each change tells the responder (nothing is drawn).
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private boolean focused;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void m_94144_(String value) {
        this.value = value;
        changed();
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        focused = super.m_6375_(mouseX, mouseY, button);
        return focused;
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!focused || !f_93623_ || !f_93624_) return false;
        value += codePoint;
        changed();
        return true;
    }

    /** Backspace (259) takes the last character. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!focused || keyCode != 259 || value.isEmpty()) return false;
        value = value.substring(0, value.length() - 1);
        changed();
        return true;
    }
}
