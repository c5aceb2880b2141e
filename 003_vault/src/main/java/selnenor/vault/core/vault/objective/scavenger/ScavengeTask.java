package selnenor.vault.core.vault.objective.scavenger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import selnenor.vault.config.Config;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.objective.Objective;
import selnenor.vault.core.world.data.entity.EntityPredicate;
import selnenor.vault.core.world.data.tile.PartialTile;
import selnenor.vault.core.world.data.tile.TilePredicate;
import selnenor.vault.core.world.storage.VirtualWorld;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * A source of scavenger items in a vault (mobs, ore, ...): it hooks its drops to the vault's world
 * for the objective that holds it, and makes goals (how many of which item) for that objective.
 */
public abstract class ScavengeTask {
	/** Marks a scavenger item with the vault it was found in. */
	public static final String VAULT_TAG = "scavenger_vault";

	/** The task types by their JSON "type". */
	private static final Map<String, Class<? extends ScavengeTask>> TYPES = Map.of("mob", MobScavengerTask.class, "ore", OreScavengerTask.class,
			"chest", ChestScavengerTask.class, "coin_stacks", CoinStacksScavengerTask.class);
	/** A task's fields as they are; items, ids and predicates in the configs' text forms. */
	private static final Gson GSON = new GsonBuilder().enableComplexMapKeySerialization()
			.registerTypeHierarchyAdapter(ItemStack.class, (JsonSerializer<ItemStack>) (src, type, context) -> Config.GSON.toJsonTree(src, ItemStack.class))
			.registerTypeHierarchyAdapter(ItemStack.class, (JsonDeserializer<ItemStack>) (json, type, context) -> Config.GSON.fromJson(json, ItemStack.class))
			.registerTypeHierarchyAdapter(ResourceLocation.class, (JsonSerializer<ResourceLocation>) (src, type, context) -> new JsonPrimitive(src.toString()))
			.registerTypeHierarchyAdapter(ResourceLocation.class, (JsonDeserializer<ResourceLocation>) (json, type, context) -> new ResourceLocation(json.getAsString()))
			.registerTypeHierarchyAdapter(EntityPredicate.class, (JsonSerializer<EntityPredicate>) (src, type, context) -> new JsonPrimitive(src.toString()))
			.registerTypeHierarchyAdapter(EntityPredicate.class, (JsonDeserializer<EntityPredicate>) (json, type, context) -> EntityPredicate.of(json.getAsString(), true).orElse(EntityPredicate.FALSE))
			.registerTypeHierarchyAdapter(TilePredicate.class, (JsonSerializer<TilePredicate>) (src, type, context) -> new JsonPrimitive(src.toString()))
			.registerTypeHierarchyAdapter(TilePredicate.class, (JsonDeserializer<TilePredicate>) (json, type, context) -> TilePredicate.of(json.getAsString(), true).orElse(PartialTile.ERROR))
			.create();

	public static JsonElement writeJson(ScavengeTask task) {
		JsonObject json = GSON.toJsonTree(task).getAsJsonObject();
		TYPES.forEach((id, type) -> {
			if (type == task.getClass()) json.addProperty("type", id);
		});
		return json;
	}

	/** Null for an unknown type. */
	public static ScavengeTask readJson(JsonElement json) {
		Class<? extends ScavengeTask> type = TYPES.get(json.getAsJsonObject().get("type").getAsString());
		return type == null ? null : GSON.fromJson(json, type);
	}

	protected abstract Optional<ScavengerGoal> createGoal(int count, RandomSource random, MultiplierOverride override);

	public abstract void initServer(VirtualWorld world, Vault vault, Objective objective);

	/** A goal of a scavenger vault: count items (times the drawn entry's multiplier). */
	public Optional<ScavengerGoal> createGoal(int count, RandomSource random) {
		return this.createGoal(count, random, MultiplierOverride.NONE);
	}

	/** A bingo tile drawn as a goal: its entry's item, icon and colour, its total, this task's source. */
	public Optional<ScavengerBingoTile> createTile(int count, RandomSource random) {
		String type = TYPES.entrySet().stream().filter(entry -> entry.getValue() == this.getClass()).findFirst().orElseThrow().getKey();
		return this.createGoal(count, random).map(goal -> {
			ScavengerGoal.Entry entry = goal.getEntries().get(0);
			return new ScavengerBingoTile(entry.item(), ScavengerBingoTile.SourceType.valueOf(type.toUpperCase(Locale.ROOT)), entry.icon(), goal.getTotal(), entry.color());
		});
	}

	/** A copy of the item marked as found in the vault. */
	protected ItemStack createStack(Vault vault, ItemStack item) {
		ItemStack stack = item.m_41777_();
		vault.ifPresent(Vault.ID, id -> stack.m_41784_().m_128362_(VAULT_TAG, id));
		return stack;
	}

	/** Changes an entry's goal multiplier for an item (the objective's own rules). */
	@FunctionalInterface
	public interface MultiplierOverride {
		MultiplierOverride NONE = (item, multiplier) -> multiplier;

		double apply(ItemStack item, double multiplier);
	}
}
