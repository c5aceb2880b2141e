/*
 * Keeps models keyed by id in insertion order, so getModels lists them in the order they were
 * first registered.
 */
package selnenor.vault.dynamodel.registry;

import selnenor.vault.dynamodel.DynamicModel;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * The models of one kind of gear by id.
 */
public class DynamicModelRegistry<T extends DynamicModel<T>> {
	private final Map<ResourceLocation, T> models = new LinkedHashMap<>();

	public T register(T model) {
		// A second model with an existing id replaces the first but keeps its earlier position.
		this.models.put(model.getId(), model);
		return model;
	}

	public Optional<T> get(ResourceLocation id) {
		return Optional.ofNullable(this.models.get(id));
	}

	public Collection<T> getModels() {
		return this.models.values();
	}
}
