package selnenor.vault.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A companion the player carries; it gains experience from the vaults the player completes.
 */
public class CompanionItem extends Item {
	public CompanionItem(Properties properties) {
		super(properties);
	}

	public static int getCompanionXp(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		return tag == null ? 0 : tag.m_128451_("companionXp");
	}

	/** Adds the experience to each companion in the player's inventory. */
	public static void grantVaultCompletionXP(ServerPlayer player, int xp) {
		for (ItemStack stack : player.m_150109_().f_35974_) {
			if (stack.m_41720_() instanceof CompanionItem) {
				stack.m_41784_().m_128405_("companionXp", getCompanionXp(stack) + xp);
			}
		}
	}
}
