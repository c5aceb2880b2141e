// Stand-in for Minecraft 1.18.2 with Forge: translatable chat text; without language files it reads as its key (with its arguments).
package net.minecraft.network.chat;

public class TranslatableComponent extends BaseComponent {
    private final String key;
    private final Object[] args;

    public TranslatableComponent(String key, Object... args) {
        this.key = key;
        this.args = args;
    }

    public String m_131328_() {
        return key;
    }

    public Object[] m_131329_() {
        return args;
    }

    @Override
    public String ownText() {
        if (args.length == 0) return key;
        StringBuilder sb = new StringBuilder(key);
        for (Object a : args) sb.append(' ').append(a instanceof Component c ? c.m_6111_() : String.valueOf(a));
        return sb.toString();
    }

    @Override
    public BaseComponent m_6879_() {
        return new TranslatableComponent(key, args);
    }
}
