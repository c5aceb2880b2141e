package selnenor.vault.core.data.adapter;

import com.google.gson.JsonElement;

import java.util.Optional;

/**
 * Empty on write when there is nothing to write (a null value), empty on read when the element is
 * missing or of the wrong shape.
 */
public interface IJsonAdapter<T, J extends JsonElement, C> {
	Optional<J> writeJson(T value, C context);

	Optional<T> readJson(J json, C context);
}
