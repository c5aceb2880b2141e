package selnenor.vault.item.crystal;

import selnenor.vault.block.entity.VaultPortalTileEntity;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModItems;
import selnenor.vault.item.BasicItem;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;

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

	/**
	 * Used on a block: a vault portal holding the crystal stands in front of the clicked face; the
	 * crystal is used up unless the player is creative.
	 */
	@Override
	public InteractionResult m_6225_(UseOnContext context) {
		BlockPos pos = context.m_8083_().m_142300_(context.m_43719_());
		if (context.m_43725_().f_46443_ || !context.m_43725_().m_46859_(pos)) return InteractionResult.PASS;
		context.m_43725_().m_46597_(pos, ModBlocks.VAULT_PORTAL.m_49966_());
		if (context.m_43725_().m_7702_(pos) instanceof VaultPortalTileEntity portal) portal.setCrystalData(CrystalData.read(context.m_43722_()));
		if (context.m_43723_() == null || !context.m_43723_().m_150110_().f_35937_) context.m_43722_().m_41774_(1);
		return InteractionResult.SUCCESS;
	}
}
