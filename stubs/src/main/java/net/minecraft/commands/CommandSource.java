// Stand-in for Minecraft 1.18.2 with Forge: where command feedback goes.
package net.minecraft.commands;

import java.util.UUID;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    CommandSource f_80164_ = (message, sender) -> {
    };

    void m_6352_(Component message, UUID sender);
}
