package selnenor.vault.integration;

import selnenor.vault.util.InventoryUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedbackpacks.api.CapabilityBackpackWrapper;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;

/**
 * Sophisticated Backpacks hooks.
 */
public class IntegrationSB {
	private IntegrationSB() {
	}

	/**
	 * One access per non-empty slot of the backpack the access points to (none for other items).
	 * Writing an access puts the stack back into that backpack slot.
	 */
	public static List<InventoryUtil.ItemAccess> getBackpackItemAccess(InventoryUtil.ItemAccess backpackAccess) {
		if (!(backpackAccess.getItem() instanceof BackpackItem)) {
			return Collections.emptyList();
		}
		return backpackAccess.getStack().getCapability(CapabilityBackpackWrapper.getCapabilityInstance()).map(wrapper -> {
			InventoryHandler inventory = wrapper.getInventoryHandler();
			List<InventoryUtil.ItemAccess> accesses = new ArrayList<>();
			for (int slot = 0; slot < inventory.getSlots(); slot++) {
				ItemStack stack = inventory.getStackInSlot(slot);
				if (!stack.m_41619_()) {
					int finalSlot = slot;
					accesses.add(new InventoryUtil.ItemAccess(stack, newStack -> inventory.setStackInSlot(finalSlot, newStack)));
				}
			}
			return accesses;
		}).orElse(Collections.emptyList());
	}
}
