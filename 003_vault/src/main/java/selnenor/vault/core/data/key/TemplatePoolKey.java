package selnenor.vault.core.data.key;

import selnenor.vault.core.Version;
import selnenor.vault.core.world.template.data.TemplatePool;

import net.minecraft.resources.ResourceLocation;

/**
 * A template pool by id, with its pool per version.
 */
public class TemplatePoolKey extends VersionedKey<TemplatePoolKey, TemplatePool, Version> {
	public TemplatePoolKey(ResourceLocation id) {
		super(id);
	}
}
