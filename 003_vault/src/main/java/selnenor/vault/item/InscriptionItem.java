package selnenor.vault.item;

import selnenor.vault.init.ModItems;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * An inscription of extra time, which the crystal workbench adds to a crystal of fixed time.
 */
public class InscriptionItem extends BasicItem {
	public InscriptionItem(ResourceLocation id) {
		super(id, new Item.Properties().m_41491_(ModItems.VAULT_MOD_GROUP).m_41487_(1));
	}

	public static ItemStack create(int ticks) {
		ItemStack stack = new ItemStack(ModItems.INSCRIPTION);
		stack.m_41784_().m_128405_("time", ticks);
		return stack;
	}

	public static int getTime(ItemStack stack) {
		return stack.m_41783_() == null ? 0 : stack.m_41783_().m_128451_("time");
	}
}
