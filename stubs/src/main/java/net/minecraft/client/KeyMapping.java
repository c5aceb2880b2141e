// Stand-in for Minecraft 1.18.2 with Forge: a key binding; nothing reads the keyboard, so a key is down only when set so.
package net.minecraft.client;

public class KeyMapping implements net.minecraftforge.client.extensions.IForgeKeyMapping {
    private static final java.util.List<KeyMapping> ALL = new java.util.ArrayList<>();
    private final String name;
    private final int defaultKey;
    private final String category;
    private boolean down;
    private int clickCount;
    private com.mojang.blaze3d.platform.InputConstants.Key key;
    private net.minecraftforge.client.settings.KeyModifier modifier = net.minecraftforge.client.settings.KeyModifier.NONE;

    public KeyMapping(String name, int defaultKey, String category) {
        this.name = name;
        this.defaultKey = defaultKey;
        this.category = category;
        this.key = com.mojang.blaze3d.platform.InputConstants.Type.KEYSYM.m_84895_(defaultKey);
        ALL.add(this);
    }

    /** The input layer's report of a key going down or up: every binding on that key follows it. */
    public static void m_90837_(com.mojang.blaze3d.platform.InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : ALL) if (mapping.key.equals(key)) mapping.m_7249_(down);
    }

    /** The bound key. */
    public com.mojang.blaze3d.platform.InputConstants.Key getKey() {
        return key;
    }

    @Override
    public net.minecraftforge.client.settings.KeyModifier getKeyModifier() {
        return modifier;
    }

    public void setKeyModifierAndCode(net.minecraftforge.client.settings.KeyModifier modifier, com.mojang.blaze3d.platform.InputConstants.Key key) {
        this.modifier = modifier;
        this.key = key;
    }

    /** Whether the key is this binding's (with its modifier, of which none is ever held here). */
    public boolean isActiveAndMatches(com.mojang.blaze3d.platform.InputConstants.Key key) {
        return !key.equals(com.mojang.blaze3d.platform.InputConstants.f_84822_) && key.equals(this.key) && modifier == net.minecraftforge.client.settings.KeyModifier.NONE;
    }

    /** Rebuilds the key lookup after bindings changed; nothing looks keys up here. */
    public static void m_90854_() {
    }

    public String m_90860_() {
        return name;
    }

    public String m_90858_() {
        return category;
    }

    public boolean m_90857_() {
        return down;
    }

    /** Sets the key down or up; going down counts a click. */
    public void m_7249_(boolean down) {
        if (down && !this.down) clickCount++;
        this.down = down;
    }

    /** Whether a click is waiting, taking it. */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
