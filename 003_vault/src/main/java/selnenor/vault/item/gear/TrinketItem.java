/*
 * A wearable item whose behaviour comes from a trinket effect named by a string in its tag. create
 * writes the effect's name into a new stack, and getTrinket reads that name back and looks the
 * effect up. The curio tick, equip and unequip callbacks each look the effect up again and pass
 * the wearer and stack to the matching effect method. Equipping is allowed only in the slot
 * identifiers held in the trinket helper's set.
 */
package selnenor.vault.item.gear;

import selnenor.vault.gear.trinket.TrinketEffect;
import selnenor.vault.gear.trinket.TrinketHelper;
import selnenor.vault.init.ModItems;
import selnenor.vault.init.ModTrinkets;
import selnenor.vault.item.BasicItem;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * A trinket: worn in a trinket curio slot, it runs the trinket effect named in its tag.
 */
public class TrinketItem extends BasicItem implements ICurioItem {
	private static final String TRINKET_TAG = "trinket";

	public TrinketItem(ResourceLocation id) {
		super(id, new Item.Properties().m_41491_(ModItems.GEAR_GROUP).m_41487_(1));
	}

	public static ItemStack create(TrinketEffect<?> effect) {
		ItemStack stack = new ItemStack(ModItems.TRINKET);
		stack.m_41784_().m_128359_(TRINKET_TAG, effect.getName().toString());
		return stack;
	}

	public static Optional<TrinketEffect<?>> getTrinket(ItemStack stack) {
		// Stacks of other items, or stacks with no tag, give empty, so the curio callbacks do
		// nothing for them.
		if (!(stack.m_41720_() instanceof TrinketItem) || !stack.m_41782_()) {
			return Optional.empty();
		}
		// The effect is found by the stored name each time it is asked for, so it is never cached
		// on the stack.
		return ModTrinkets.get(new ResourceLocation(stack.m_41783_().m_128461_(TRINKET_TAG)));
	}

	@Override
	public boolean canEquip(SlotContext slotContext, ItemStack stack) {
		return TrinketHelper.SLOTS.contains(slotContext.identifier());
	}

	@Override
	public void curioTick(SlotContext slotContext, ItemStack stack) {
		getTrinket(stack).ifPresent(effect -> effect.onWornTick(slotContext.entity(), stack));
	}

	@Override
	public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
		getTrinket(stack).ifPresent(effect -> effect.onEquip(slotContext.entity(), stack));
	}

	@Override
	public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
		getTrinket(stack).ifPresent(effect -> effect.onUnEquip(slotContext.entity(), stack));
	}
}
