package selnenor.vault.item;

import selnenor.vault.core.vault.modifier.VaultModifierStack;
import selnenor.vault.init.ModItems;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * An infused catalyst: it carries the vault modifiers it gives (a list of modifier stacks under
 * "modifiers"). A cursed catalyst carries modifiers that work against the players; the crystal
 * workbench warns of it.
 */
public class InfusedCatalystItem extends BasicItem {
	private static final String MODIFIERS_TAG = "modifiers";

	public InfusedCatalystItem(ResourceLocation id) {
		super(id, new Item.Properties().m_41491_(ModItems.VAULT_MOD_GROUP).m_41487_(1));
	}

	public static ItemStack create(boolean cursed, List<VaultModifierStack> modifiers) {
		ItemStack stack = new ItemStack(ModItems.INFUSED_CATALYST);
		net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
		modifiers.forEach(modifier -> VaultModifierStack.ADAPTER.writeNbt(modifier).ifPresent(list::add));
		stack.m_41784_().m_128365_(MODIFIERS_TAG, list);
		stack.m_41784_().m_128379_("cursed", cursed);
		return stack;
	}

	public static boolean isCursed(ItemStack stack) {
		return stack.m_41783_() != null && stack.m_41783_().m_128471_("cursed");
	}

	/** The modifiers the stack gives; none for a stack that is no catalyst. */
	public static List<VaultModifierStack> getModifiers(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		if (!(stack.m_41720_() instanceof InfusedCatalystItem) || tag == null) {
			return List.of();
		}
		return tag.m_128437_(MODIFIERS_TAG, Tag.TAG_COMPOUND).stream()
				.flatMap(entry -> VaultModifierStack.ADAPTER.readNbt(entry, null).stream()).toList();
	}
}
