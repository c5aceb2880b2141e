package selnenor.vault.item;

import selnenor.vault.init.ModItems;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * A particle trail for a companion; its colour (0xRRGGBB, white when unset) is kept in the tag.
 */
public class CompanionParticleTrailItem extends BasicItem {
	private static final String COLOUR = "Colour";

	public CompanionParticleTrailItem(ResourceLocation id) {
		super(id, new Properties().m_41491_(ModItems.VAULT_MOD_GROUP).m_41487_(1));
	}

	public static int getColour(ItemStack stack) {
		return stack.m_41782_() && stack.m_41783_().m_128441_(COLOUR) ? stack.m_41783_().m_128451_(COLOUR) : 0xFFFFFF;
	}

	public static void setColour(ItemStack stack, int colour) {
		stack.m_41784_().m_128405_(COLOUR, colour & 0xFFFFFF);
	}
}
