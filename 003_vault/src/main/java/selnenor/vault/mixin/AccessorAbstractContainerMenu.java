/*
 * Exposes AbstractContainerMenu's private remoteSlots list and its addSlot method, so other code
 * can cast a menu to this interface to read that list or add a slot.
 */
package selnenor.vault.mixin;

import net.minecraft.core.NonNullList;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(AbstractContainerMenu.class)
public interface AccessorAbstractContainerMenu {
    @Accessor("remoteSlots")
    NonNullList<ItemStack> getRemoteSlots();

    @Invoker("addSlot")
    Slot invokeAddSlot(Slot slot);
}
