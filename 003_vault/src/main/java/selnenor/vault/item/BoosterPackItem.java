/*
 * Reads a pack's cards from the compound tags listed under "outcomes" in its tag. Using a pack
 * with no outcomes passes; otherwise the selection screen opens on the client side, and both sides
 * report success.
 */
package selnenor.vault.item;

import selnenor.vault.client.gui.screen.BoosterPackSelectionScreen;
import selnenor.vault.init.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A pack of cards (its "outcomes" tag). Used, it shows the outcomes on the client; the card picked
 * is given for the pack by {@link selnenor.vault.network.message.BoosterPackSelectionMessage}.
 */
public class BoosterPackItem extends BasicItem {
	/**
	 * Packs never stack and appear in the mod's creative tab.
	 */
	public BoosterPackItem(ResourceLocation id) {
		super(id, new Item.Properties().m_41491_(ModItems.VAULT_MOD_GROUP).m_41487_(1));
	}

	/**
	 * Builds fresh stacks on every call. A missing tag or a missing "outcomes" list gives an empty
	 * list, because getList returns an empty list when the key is absent or is not a compound
	 * list.
	 */
	public static List<ItemStack> getOutcomes(ItemStack stack) {
		List<ItemStack> outcomes = new ArrayList<>();
		CompoundTag tag = stack.m_41783_();
		if (tag != null) {
			for (Tag outcome : tag.m_128437_("outcomes", Tag.TAG_COMPOUND)) {
				outcomes.add(ItemStack.m_41712_((CompoundTag) outcome));
			}
		}
		return outcomes;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		// An empty pack passes, leaving the use to fall through to other handling.
		if (getOutcomes(stack).isEmpty()) {
			return InteractionResultHolder.m_19098_(stack);
		}
		// Only the client opens the screen; the server just returns success.
		if (level.f_46443_) {
			BoosterPackSelectionScreen.open(stack);
		}
		return InteractionResultHolder.m_19090_(stack);
	}
}
