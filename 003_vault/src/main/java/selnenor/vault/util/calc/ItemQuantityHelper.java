package selnenor.vault.util.calc;

import selnenor.vault.gear.attribute.type.VaultGearAttributeTypeMerger;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.snapshot.AttributeSnapshotHelper;

import net.minecraft.server.level.ServerPlayer;

public class ItemQuantityHelper {
	/** The item quantity of the player's gear (0 for none): more loot from what they open. */
	public static float getItemQuantity(ServerPlayer player) {
		return AttributeSnapshotHelper.getInstance().getSnapshot(player).getAttributeValue(ModGearAttributes.ITEM_QUANTITY, VaultGearAttributeTypeMerger.floatSum());
	}
}
