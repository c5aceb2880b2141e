package selnenor.vault.util.calc;

import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.gear.attribute.type.VaultGearAttributeTypeMerger;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.snapshot.AttributeSnapshotHelper;

import net.minecraft.server.level.ServerPlayer;

public class LuckyHitHelper {
	/**
	 * The chance (0 to 1) that the player's hit is lucky: the lucky hit chance of its gear, then
	 * changed by the listeners of the lucky hit chance stat (etchings, effects).
	 */
	public static float getLuckyHitChance(ServerPlayer player) {
		float chance = AttributeSnapshotHelper.getInstance().getSnapshot(player).getAttributeValue(ModGearAttributes.LUCKY_HIT_CHANCE, VaultGearAttributeTypeMerger.floatSum());
		return CommonEvents.PLAYER_STAT.invoke(PlayerStat.LUCKY_HIT_CHANCE, player, chance);
	}
}
