// Stand-in for Minecraft 1.18.2 with Forge: chat text with siblings and a style.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseComponent implements MutableComponent {
    protected final List<Component> f_130578_ = new ArrayList<>();
    private Style style = Style.f_131099_;

    /** This part's own text, without siblings. */
    public abstract String ownText();

    public abstract BaseComponent m_6879_();

    @Override
    public String m_6111_() {
        StringBuilder sb = new StringBuilder(ownText());
        for (Component s : f_130578_) sb.append(s.m_6111_());
        return sb.toString();
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    @Override
    public MutableComponent m_6270_(Style style) {
        this.style = style;
        return this;
    }

    @Override
    public List<Component> m_7360_() {
        return f_130578_;
    }

    @Override
    public MutableComponent m_7220_(Component sibling) {
        f_130578_.add(sibling);
        return this;
    }

    @Override
    public BaseComponent m_6881_() {
        BaseComponent copy = m_6879_();
        copy.style = style;
        for (Component s : f_130578_) copy.f_130578_.add(s.m_6881_());
        return copy;
    }

    @Override
    public String toString() {
        // In this stub a component prints as its plain text with siblings; Minecraft's components
        // print a debug form that lists style and siblings.
        return m_6111_();
    }
}
