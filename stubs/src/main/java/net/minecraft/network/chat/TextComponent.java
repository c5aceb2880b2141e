// Stand-in for Minecraft 1.18.2 with Forge: literal chat text.
package net.minecraft.network.chat;

public class TextComponent extends BaseComponent {
    public static final Component f_131282_ = new TextComponent("");
    private final String text;

    public TextComponent(String text) {
        this.text = text;
    }

    public String m_131292_() {
        return text;
    }

    @Override
    public String ownText() {
        return text;
    }

    @Override
    public BaseComponent m_6879_() {
        return new TextComponent(text);
    }
}
