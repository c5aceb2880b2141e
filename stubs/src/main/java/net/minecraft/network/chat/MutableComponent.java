// Stand-in for Minecraft 1.18.2 with Forge: chat text that can be styled and appended to.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public interface MutableComponent extends Component {
    MutableComponent m_6270_(Style style);

    MutableComponent m_7220_(Component sibling);

    default MutableComponent m_130946_(String text) {
        return m_7220_(new TextComponent(text));
    }

    default MutableComponent m_130948_(Style style) {
        return m_6270_(style.m_131146_(m_7383_()));
    }

    default MutableComponent m_130940_(ChatFormatting format) {
        return m_6270_(m_7383_().m_131157_(format));
    }

    default MutableComponent m_130944_(ChatFormatting... formats) {
        MutableComponent c = this;
        for (ChatFormatting f : formats) c = c.m_130940_(f);
        return c;
    }
}
