/*
 * writeJson may give nothing; readJson fills this object from JSON.
 */
package selnenor.vault.core.data.serializable;

import com.google.gson.JsonElement;

import java.util.Optional;

public interface IJsonSerializable<J extends JsonElement> {
	Optional<J> writeJson();

	void readJson(J json);
}
