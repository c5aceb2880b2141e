package selnenor.vault.antique.condition;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

/**
 * A condition that must hold for an antique to drop, read from and written to JSON.
 */
public abstract class AntiqueCondition {
	public abstract boolean test(DropConditionContext context);

	public abstract JsonObject serialize(JsonSerializationContext context);

	public abstract void deserialize(JsonDeserializationContext context, JsonObject json);
}
