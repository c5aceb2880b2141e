package selnenor.vault.item.crystal;

import selnenor.vault.init.ModItems;
import selnenor.vault.item.BasicItem;

import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The vault crystal: a single item carrying the {@link CrystalData} of the vault it opens.
 */
public class VaultCrystalItem extends BasicItem {
	public VaultCrystalItem(ResourceLocation id) {
		super(id, new Item.Properties().m_41491_(ModItems.VAULT_MOD_GROUP).m_41487_(1));
	}

	/**
	 * A crystal whose data starts empty and is filled by the builder.
	 */
	public static ItemStack create(Consumer<CrystalData> builder) {
		ItemStack stack = new ItemStack(ModItems.VAULT_CRYSTAL);
		CrystalData data = CrystalData.empty();
		builder.accept(data);
		data.write(stack);
		return stack;
	}
}
