// Stand-in for the Sophisticated Backpacks API: a backpack; each stack has 27 slots and an upgrade set (kept with the stack, not in its tag).
package net.p3pp3rf1y.sophisticatedbackpacks.backpack;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.p3pp3rf1y.sophisticatedbackpacks.api.CapabilityBackpackWrapper;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.IBackpackWrapper;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;
import net.p3pp3rf1y.sophisticatedcore.upgrades.UpgradeHandler;

public class BackpackItem extends Item {
    public BackpackItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public ICapabilityProvider initCapabilities(ItemStack stack, @Nullable CompoundTag nbt) {
        // Always 27 slots here, while the mod's backpacks take their slot and upgrade-slot counts
        // from their tier.
        InventoryHandler inventory = new InventoryHandler(27);
        UpgradeHandler upgrades = new UpgradeHandler();
        IBackpackWrapper wrapper = new IBackpackWrapper() {
            @Override
            public InventoryHandler getInventoryHandler() {
                return inventory;
            }

            @Override
            public UpgradeHandler getUpgradeHandler() {
                return upgrades;
            }
        };
        LazyOptional<IBackpackWrapper> holder = LazyOptional.of(() -> wrapper);
        return new ICapabilityProvider() {
            @Nonnull
            @Override
            public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
                // Only the wrapper is offered, while the mod's backpack also exposes its inventory
                // as Forge's item handler capability.
                return cap == CapabilityBackpackWrapper.getCapabilityInstance() ? holder.cast() : LazyOptional.empty();
            }
        };
    }
}
