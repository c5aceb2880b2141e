// Stand-in for Minecraft 1.18.2 with Forge: which screen shows each menu type, and opening one on the client.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void m_96206_(MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        SCREENS.put(type, constructor);
    }

    /**
     * What the client does when the server opened a menu: the client's menu is made from the
     * opening data and its screen is shown. False when no screen is registered for the type.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean open(MenuType<?> type, int windowId, Component title, FriendlyByteBuf data) {
        ScreenConstructor constructor = SCREENS.get(type);
        Minecraft mc = Minecraft.m_91087_();
        if (constructor == null || mc.f_91074_ == null) return false;
        Inventory inventory = mc.f_91074_.m_150109_();
        AbstractContainerMenu menu = type.create(windowId, inventory, data);
        mc.f_91074_.f_36096_ = menu;
        mc.m_91152_((Screen) constructor.m_96214_(menu, inventory, title));
        return true;
    }

    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        U m_96214_(T menu, Inventory inventory, Component title);
    }
}
