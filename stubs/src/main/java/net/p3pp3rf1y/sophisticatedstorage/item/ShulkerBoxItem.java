// Stand-in for the Sophisticated Storage API: a shulker box item; each stack has 27 slots (kept with the stack, not in its tag).
package net.p3pp3rf1y.sophisticatedstorage.item;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.p3pp3rf1y.sophisticatedcore.api.IStorageWrapper;
import net.p3pp3rf1y.sophisticatedstorage.block.StorageWrapper;

public class ShulkerBoxItem extends Item {
    public ShulkerBoxItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public ICapabilityProvider initCapabilities(ItemStack stack, @Nullable CompoundTag nbt) {
        // Always 27 slots here, while the mod's shulker boxes take their slot count from their
        // tier.
        LazyOptional<IStorageWrapper> holder = LazyOptional.of(() -> new StorageWrapper(27));
        return new ICapabilityProvider() {
            @Nonnull
            @Override
            public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
                return cap == CapabilityStorageWrapper.getCapabilityInstance() ? holder.cast() : LazyOptional.empty();
            }
        };
    }
}
