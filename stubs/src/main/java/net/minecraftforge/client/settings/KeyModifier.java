// Stand-in for Minecraft 1.18.2 with Forge: the modifier key held with a key binding.
package net.minecraftforge.client.settings;

import com.mojang.blaze3d.platform.InputConstants;

/** Key codes as GLFW numbers them (left and right keys). */
public enum KeyModifier {
    CONTROL(341, 345),
    SHIFT(340, 344),
    ALT(342, 346),
    NONE();

    private final int[] keyCodes;

    KeyModifier(int... keyCodes) {
        this.keyCodes = keyCodes;
    }

    public static boolean isKeyCodeModifier(InputConstants.Key key) {
        if (key.m_84868_() != InputConstants.Type.KEYSYM) return false;
        for (KeyModifier modifier : values()) {
            for (int code : modifier.keyCodes) if (code == key.m_84873_()) return true;
        }
        return false;
    }

    /** The modifier held down now; nothing reads the keyboard here, so none. */
    public static KeyModifier getActiveModifier() {
        return NONE;
    }
}
