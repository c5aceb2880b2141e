// Stand-in for the Sophisticated Backpacks API: its items (made here, not registered).
package net.p3pp3rf1y.sophisticatedbackpacks.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.RegistryObject;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;
import net.p3pp3rf1y.sophisticatedbackpacks.upgrades.deposit.DepositUpgradeItem;

public class ModItems {
    /**
     * Default properties, so this backpack stacks to 64, while the mod's backpack stacks to 1.
     */
    public static final RegistryObject<BackpackItem> BACKPACK = RegistryObject.of(new ResourceLocation("sophisticatedbackpacks", "backpack"), new BackpackItem(new Item.Properties()));
    public static final RegistryObject<DepositUpgradeItem> DEPOSIT_UPGRADE = RegistryObject.of(new ResourceLocation("sophisticatedbackpacks", "deposit_upgrade"), new DepositUpgradeItem(new Item.Properties()));
    public static final RegistryObject<DepositUpgradeItem> ADVANCED_DEPOSIT_UPGRADE = RegistryObject.of(new ResourceLocation("sophisticatedbackpacks", "advanced_deposit_upgrade"), new DepositUpgradeItem(new Item.Properties()));
}
