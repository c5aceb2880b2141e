// Stand-in for Minecraft 1.18.2 with Forge: a kind of menu.
package net.minecraft.world.inventory;

import net.minecraftforge.registries.ForgeRegistryEntry;

public class MenuType<T extends AbstractContainerMenu> extends ForgeRegistryEntry<MenuType<?>> {
    public static final MenuType<ChestMenu> f_39957_ = new MenuType<>();
    public static final MenuType<ChestMenu> f_39959_ = new MenuType<>();
}
