/*
 * Serialises discovery requirements by a string type name. TYPES maps each name to a constructor.
 * toJson finds the name by building one instance of each type and comparing its runtime class with
 * the object's. fromJson builds an instance from the name and lets it read its own fields. To
 * round-trip, a kind must be listed in TYPES and have a no-argument constructor.
 */
package selnenor.vault.config.customisation;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import selnenor.vault.core.data.serializable.IJsonSerializable;
import selnenor.vault.core.data.serializable.INbtSerializable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * A requirement that unlocks a customisation. In the config each is an object whose "type" names
 * its kind ("vault_level", "greed_challenge") beside the kind's own fields.
 */
public abstract class CustomisationDiscovery implements INbtSerializable<CompoundTag>, IJsonSerializable<JsonObject> {
	private static final Map<String, Supplier<CustomisationDiscovery>> TYPES = new LinkedHashMap<>();

	static {
		TYPES.put("vault_level", VaultLevelDiscovery::new);
		TYPES.put("greed_challenge", GreedChallengeDiscovery::new);
	}

	public abstract boolean test(ServerPlayer player);

	public abstract Component getRequirementText(String customisationType);

	public static JsonElement toJson(CustomisationDiscovery discovery) {
		// Builds a throwaway instance of each type until one class matches. The match is on the
		// exact class, so an unregistered subclass of a listed kind is not found and throws.
		String type = TYPES.entrySet().stream().filter(e -> e.getValue().get().getClass() == discovery.getClass())
				.map(Map.Entry::getKey).findFirst().orElseThrow(() -> new JsonParseException("Unknown discovery " + discovery.getClass()));
		JsonObject json = discovery.writeJson().orElseGet(JsonObject::new);
		// The type is added after the subclass's own fields, so a subclass field named type would
		// be overwritten.
		json.addProperty("type", type);
		return json;
	}

	public static CustomisationDiscovery fromJson(JsonElement json) {
		// A missing type and an unknown one both end in the same JsonParseException. A non-object
		// element throws from getAsJsonObject before that.
		String type = json.getAsJsonObject().has("type") ? json.getAsJsonObject().get("type").getAsString() : null;
		Supplier<CustomisationDiscovery> supplier = type == null ? null : TYPES.get(type);
		if (supplier == null) {
			throw new JsonParseException("Unknown discovery type " + type);
		}
		CustomisationDiscovery discovery = supplier.get();
		discovery.readJson(json.getAsJsonObject());
		return discovery;
	}
}
