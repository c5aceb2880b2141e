package selnenor.vault.item;

import selnenor.vault.init.ModItems;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * An inscription for the overworld: it names the structure it stands for in its tag.
 */
public class OverworldInscriptionItem extends BasicItem {
	private static final String STRUCTURE_TAG = "structure";

	public OverworldInscriptionItem(ResourceLocation id) {
		super(id, new Item.Properties().m_41491_(ModItems.VAULT_MOD_GROUP).m_41487_(1));
	}

	/** The structure the stack names; null when it names none. */
	@Nullable
	public static ResourceLocation getStructureId(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		return tag != null && tag.m_128441_(STRUCTURE_TAG) ? new ResourceLocation(tag.m_128461_(STRUCTURE_TAG)) : null;
	}

	public static void setStructureId(ItemStack stack, ResourceLocation structureId) {
		stack.m_41784_().m_128359_(STRUCTURE_TAG, structureId.toString());
	}
}
