package selnenor.vault.item.gear;

import selnenor.vault.core.vault.Vault;
import selnenor.vault.world.data.ServerVaults;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The vault uses kept on an item: how many vaults it may act in, and the vaults it has been used
 * in (counted) or given for free (royale). A worn god charm is counted once for each vault its
 * wearer is in.
 */
@Mod.EventBusSubscriber
public class VaultUsesHelper {
	private static final String USES_TAG = "vaultUses";
	private static final String USED_TAG = "usedVaults";
	private static final String FREE_TAG = "freeUsedVaults";

	public static int getUses(ItemStack stack) {
		return stack.m_41782_() ? stack.m_41783_().m_128451_(USES_TAG) : 0;
	}

	public static void setUses(ItemStack stack, int uses) {
		stack.m_41784_().m_128405_(USES_TAG, uses);
	}

	public static List<UUID> getUsedVaults(ItemStack stack) {
		return read(stack, USED_TAG);
	}

	public static boolean hasUsesLeft(ItemStack stack) {
		return getUsedVaults(stack).size() < getUses(stack);
	}

	/**
	 * Whether the item already acts in this vault (it was counted or given for it).
	 */
	public static boolean isUsableInVault(ItemStack stack, UUID vaultId) {
		return read(stack, USED_TAG).contains(vaultId) || read(stack, FREE_TAG).contains(vaultId);
	}

	public static void addUsedVault(ItemStack stack, UUID vaultId) {
		add(stack, USED_TAG, vaultId);
	}

	public static void addFreeUsedVault(ItemStack stack, UUID vaultId) {
		add(stack, FREE_TAG, vaultId);
	}

	public static boolean isUsable(ItemStack stack, Player player) {
		return stack.m_41720_() instanceof IVaultUsesItem item && item.isUsable(stack, player);
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) {
			ServerVaults.get(player.f_19853_).ifPresent(vault -> VaultCharmItem.getCharm(player).filter(VaultCharmItem::isIdentified).ifPresent(charm -> {
				if (!isUsableInVault(charm, vault.get(Vault.ID))) addUsedVault(charm, vault.get(Vault.ID));
			}));
		}
	}

	private static List<UUID> read(ItemStack stack, String key) {
		List<UUID> vaults = new ArrayList<>();
		if (stack.m_41782_()) stack.m_41783_().m_128437_(key, 8).forEach(tag -> vaults.add(UUID.fromString(tag.m_7916_())));
		return vaults;
	}

	private static void add(ItemStack stack, String key, UUID vaultId) {
		CompoundTag tag = stack.m_41784_();
		ListTag list = tag.m_128437_(key, 8);
		list.add(StringTag.m_129297_(vaultId.toString()));
		tag.m_128365_(key, list);
	}
}
