// Stand-in for Minecraft 1.18.2 with Forge: a kind of menu; a Forge one is made on the client from the opening data.
package net.minecraft.world.inventory;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.IContainerFactory;
import net.minecraftforge.registries.ForgeRegistryEntry;

public class MenuType<T extends AbstractContainerMenu> extends ForgeRegistryEntry<MenuType<?>> {
    public static final MenuType<ChestMenu> f_39957_ = new MenuType<>();
    public static final MenuType<ChestMenu> f_39959_ = new MenuType<>();
    @Nullable
    private final IContainerFactory<T> factory;

    public MenuType() {
        this.factory = null;
    }

    public MenuType(IContainerFactory<T> factory) {
        this.factory = factory;
    }

    public T create(int windowId, Inventory inventory, FriendlyByteBuf data) {
        return factory.create(windowId, inventory, data);
    }
}
