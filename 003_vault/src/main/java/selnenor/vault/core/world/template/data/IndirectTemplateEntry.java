package selnenor.vault.core.world.template.data;

import selnenor.vault.core.world.template.Template;

import net.minecraft.resources.ResourceLocation;

/**
 * A pool entry naming a stored template by id (a room is known by this id, e.g. on the map).
 */
public class IndirectTemplateEntry extends Template {
	private final ResourceLocation referenceId;

	public IndirectTemplateEntry(ResourceLocation referenceId) {
		this.referenceId = referenceId;
	}

	public ResourceLocation getReferenceId() {
		return this.referenceId;
	}
}
