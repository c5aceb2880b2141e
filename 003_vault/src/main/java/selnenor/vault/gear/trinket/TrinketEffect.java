/*
 * Base for a trinket's behaviour: a fixed name, a settings object of the subclass's config type,
 * and three hooks for a worn tick, equipping and unequipping that do nothing unless a subclass
 * overrides them.
 */
package selnenor.vault.gear.trinket;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * What a trinket does while worn in a trinket curio slot; its settings are a {@link Config}.
 */
public abstract class TrinketEffect<C extends TrinketEffect.Config> {
	private final ResourceLocation name;
	private C config;

	public TrinketEffect(ResourceLocation name) {
		this.name = name;
	}

	public ResourceLocation getName() {
		return this.name;
	}

	public abstract Class<C> getConfigClass();

	public abstract C getDefaultConfig();

	/**
	 * Builds the default on the first call and caches it, so every later call returns that same
	 * instance.
	 */
	public C getConfig() {
		if (this.config == null) {
			this.config = this.getDefaultConfig();
		}
		return this.config;
	}

	public void onWornTick(LivingEntity living, ItemStack trinket) {
	}

	public void onEquip(LivingEntity living, ItemStack stack) {
	}

	public void onUnEquip(LivingEntity living, ItemStack stack) {
	}

	public static class Config {
		public Config() {
		}
	}
}
