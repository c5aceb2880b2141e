// Stand-in for Minecraft 1.18.2 with Forge: the client's toast queue; keeps the toasts added.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiComponent;

public class ToastComponent extends GuiComponent {
    private final List<Toast> toasts = new ArrayList<>();

    public void m_94922_(Toast toast) {
        toasts.add(toast);
    }

    public List<Toast> toasts() {
        return toasts;
    }
}
