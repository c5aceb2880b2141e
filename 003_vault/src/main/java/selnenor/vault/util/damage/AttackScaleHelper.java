/*
 * Keeps a map from player UUID to the attack recharge value of that player's latest swing. Each
 * attack event fills it, and code can also set it directly, so damage code can read it later.
 */
package selnenor.vault.util.damage;

import selnenor.vault.VaultMod;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Remembers how far each player's attack had recharged when it was swung (1 is a full swing).
 */
@Mod.EventBusSubscriber(modid = VaultMod.MOD_ID)
public class AttackScaleHelper {
	private static final Map<UUID, Float> SCALES = new HashMap<>();

	@SubscribeEvent
	public static void onAttack(AttackEntityEvent event) {
		// Stored at the attack event, so damage handled afterwards sees the value as it was at the
		// swing.
		SCALES.put(event.getPlayer().m_142081_(), event.getPlayer().m_36403_(0.5F));
	}

	public static void setLastAttackScale(Player player, float scale) {
		SCALES.put(player.m_142081_(), scale);
	}

	public static float getLastAttackScale(Player player) {
		// A player with no recorded swing reads 1, so their damage is not scaled down.
		return SCALES.getOrDefault(player.m_142081_(), 1.0F);
	}
}
