package selnenor.vault.entity.champion;

import net.minecraft.world.entity.LivingEntity;

/**
 * Champions: stronger mobs of a vault, marked with the champion tag.
 */
public class ChampionLogic {
	public static final String CHAMPION_TAG = "champion";

	public static boolean isChampion(LivingEntity entity) {
		return entity.m_19880_().contains(CHAMPION_TAG);
	}
}
