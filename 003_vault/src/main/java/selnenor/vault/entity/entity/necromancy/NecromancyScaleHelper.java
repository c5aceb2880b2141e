package selnenor.vault.entity.entity.necromancy;

import selnenor.vault.VaultMod;

import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Grows or shrinks a golem: the scale is kept with the golem's data, and its hitbox is the type's
 * size times the scale.
 */
@Mod.EventBusSubscriber(modid = VaultMod.MOD_ID)
public class NecromancyScaleHelper {
	private static final String SCALE = "the_vault:necromancy_scale";

	public static void applyScale(NecromancyGolemEntity golem, float scale) {
		golem.getPersistentData().m_128350_(SCALE, scale);
		golem.m_6210_();
	}

	@SubscribeEvent
	public static void onSize(EntityEvent.Size event) {
		if (event.getEntity() instanceof NecromancyGolemEntity golem && golem.getPersistentData().m_128441_(SCALE)) {
			event.setNewSize(event.getNewSize().m_20388_(golem.getPersistentData().m_128457_(SCALE)));
		}
	}
}
