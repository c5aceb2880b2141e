package selnenor.vault.dynamodel;

import net.minecraft.resources.ResourceLocation;

/**
 * A model gear can be drawn with, picked by id (the gear's GEAR_MODEL attribute).
 */
public abstract class DynamicModel<T extends DynamicModel<T>> {
	private final ResourceLocation id;
	private final String displayName;

	protected DynamicModel(ResourceLocation id, String displayName) {
		this.id = id;
		this.displayName = displayName;
	}

	public ResourceLocation getId() {
		return this.id;
	}

	public String getDisplayName() {
		return this.displayName;
	}
}
