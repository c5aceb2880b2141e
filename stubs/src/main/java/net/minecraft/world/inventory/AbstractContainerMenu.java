// Stand-in for Minecraft 1.18.2 with Forge: a menu open on a player (no slots are modelled).
package net.minecraft.world.inventory;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;

public abstract class AbstractContainerMenu {
    @Nullable
    private final MenuType<?> menuType;
    public final int f_38840_;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        return menuType;
    }

    public abstract boolean m_6875_(Player player);

    /** The menu was closed by the player. */
    public void m_6877_(Player player) {
    }
}
