// Stand-in for Minecraft 1.18.2 with Forge: keys as the input layer names them (a type and a code).
package com.mojang.blaze3d.platform;

public class InputConstants {
    /** The unbound key. */
    public static final Key f_84822_ = new Key(Type.KEYSYM, -1);

    /** The keyboard key for a key code (the scan code only matters for unknown keys). */
    public static Key m_84827_(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.m_84895_(scanCode) : Type.KEYSYM.m_84895_(keyCode);
    }

    /** isKeyDown: no key is ever held here. */
    public static boolean m_84830_(long window, int key) {
        return false;
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        public Key m_84895_(int code) {
            return new Key(this, code);
        }
    }

    public record Key(Type type, int code) {
        public Type m_84868_() {
            return type;
        }

        public int m_84873_() {
            return code;
        }
    }
}
