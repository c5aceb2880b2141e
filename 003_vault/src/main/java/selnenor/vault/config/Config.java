/*
 * Holds the shared Gson setup and the load and save cycle every config subclass goes through. GSON
 * serializes only exposed fields and carries type-hierarchy adapters for game and mod types, so
 * subclasses can hold those types directly. readConfig takes one of three paths: with no file it
 * resets and then calls writeConfig; a readable file is merged into this same object; a failed
 * read or a false isValid ends in reset. Subclasses supply getName for the path and reset for the
 * defaults, and may override isValid.
 */
package selnenor.vault.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonDeserializer;

import selnenor.vault.VaultMod;
import selnenor.vault.config.customisation.CustomisationDiscovery;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.adapter.basic.TypeSupplierAdapter;
import selnenor.vault.core.data.serializable.ISerializable;
import selnenor.vault.item.crystal.hazard.CrystalHazards;
import selnenor.vault.item.crystal.layout.CrystalLayout;
import selnenor.vault.item.crystal.modifiers.CrystalModifiers;
import selnenor.vault.item.crystal.objective.CrystalObjective;
import selnenor.vault.item.crystal.theme.CrystalTheme;
import selnenor.vault.item.crystal.time.CrystalTime;
import selnenor.vault.core.vault.objective.scavenger.ScavengeTask;
import selnenor.vault.core.world.roll.IntRoll;
import selnenor.vault.task.Task;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A config kept as a JSON file under config/the_vault/ (the name may hold folders, e.g.
 * "greed/greed"). Only @Expose fields are written. A missing file is written with the defaults
 * of {@link #reset()}; a present one is read back as it is, so a field the file leaves out keeps
 * the value the constructor gave it. A file that cannot be read, or reads as invalid, leaves the
 * config on its defaults and the file untouched.
 */
public abstract class Config {
	/**
	 * Each adapter is registered by type hierarchy, so subclasses of the listed types use it too.
	 * The Task adapters turn an empty Optional into null, so a task that cannot be written or read
	 * becomes JSON null or a null field instead of an error.
	 */
	public static final Gson GSON = new GsonBuilder()
			.excludeFieldsWithoutExposeAnnotation()
			.setPrettyPrinting()
			.registerTypeHierarchyAdapter(ResourceLocation.class, (JsonSerializer<ResourceLocation>) (src, type, context) -> new JsonPrimitive(src.toString()))
			.registerTypeHierarchyAdapter(ResourceLocation.class, (JsonDeserializer<ResourceLocation>) (json, type, context) -> new ResourceLocation(json.getAsString()))
			.registerTypeHierarchyAdapter(Task.class, (JsonSerializer<Task>) (src, type, context) -> Adapters.TASK.writeJson(src).orElse(null))
			.registerTypeHierarchyAdapter(Task.class, (JsonDeserializer<Task>) (json, type, context) -> Adapters.TASK.readJson(json).orElse(null))
			.registerTypeHierarchyAdapter(CustomisationDiscovery.class, (JsonSerializer<CustomisationDiscovery>) (src, type, context) -> CustomisationDiscovery.toJson(src))
			.registerTypeHierarchyAdapter(CustomisationDiscovery.class, (JsonDeserializer<CustomisationDiscovery>) (json, type, context) -> CustomisationDiscovery.fromJson(json))
			.registerTypeHierarchyAdapter(IntRoll.class, (JsonSerializer<IntRoll>) (src, type, context) -> writeRoll(src))
			.registerTypeHierarchyAdapter(IntRoll.class, (JsonDeserializer<IntRoll>) (json, type, context) -> readRoll(json))
			.registerTypeHierarchyAdapter(TextColor.class, (JsonSerializer<TextColor>) (src, type, context) -> new JsonPrimitive(src.m_131274_()))
			.registerTypeHierarchyAdapter(TextColor.class, (JsonDeserializer<TextColor>) (json, type, context) -> TextColor.m_131268_(json.getAsString()))
			.registerTypeHierarchyAdapter(ScavengeTask.class, (JsonSerializer<ScavengeTask>) (src, type, context) -> ScavengeTask.writeJson(src))
			.registerTypeHierarchyAdapter(ScavengeTask.class, (JsonDeserializer<ScavengeTask>) (json, type, context) -> ScavengeTask.readJson(json))
			.registerTypeHierarchyAdapter(ItemStack.class, (JsonSerializer<ItemStack>) (src, type, context) -> writeStack(src))
			.registerTypeHierarchyAdapter(ItemStack.class, (JsonDeserializer<ItemStack>) (json, type, context) -> readStack(json))
			.registerTypeHierarchyAdapter(CrystalObjective.class, typed(CrystalObjective.TYPES))
			.registerTypeHierarchyAdapter(CrystalLayout.class, typed(CrystalLayout.TYPES))
			.registerTypeHierarchyAdapter(CrystalTheme.class, typed(CrystalTheme.TYPES))
			.registerTypeHierarchyAdapter(CrystalTime.class, typed(CrystalTime.TYPES))
			.registerTypeHierarchyAdapter(CrystalModifiers.class, typed(CrystalModifiers.TYPES))
			.registerTypeHierarchyAdapter(CrystalHazards.class, typed(CrystalHazards.TYPES))
			.create();

	/** Values of registered subtypes (the crystal parts) as their JSON with the type id. */
	private interface Typed<T> extends JsonSerializer<T>, JsonDeserializer<T> {
	}

	/**
	 * Wraps one TypeSupplierAdapter as both serializer and deserializer. As with tasks, an empty
	 * result becomes null rather than an exception, so an unreadable crystal part loads as a null
	 * field.
	 */
	private static <T extends ISerializable<CompoundTag, JsonObject>> Typed<T> typed(TypeSupplierAdapter<T> adapter) {
		return new Typed<>() {
			public JsonElement serialize(T src, java.lang.reflect.Type type, com.google.gson.JsonSerializationContext context) {
				return adapter.writeJson(src).orElse(null);
			}

			public T deserialize(JsonElement json, java.lang.reflect.Type type, com.google.gson.JsonDeserializationContext context) {
				return adapter.readJson(json).orElse(null);
			}
		};
	}

	/** An int roll as {"min": a, "max": b}, or a plain number for a constant. */
	private static JsonElement writeRoll(IntRoll roll) {
		// A constant roll is written as a bare number so that readRoll's primitive branch restores
		// it: min 3 and max 3 give 3, while min 2 and max 5 give {"min":2,"max":5}.
		if (roll.getMin() == roll.getMax()) return new JsonPrimitive(roll.getMin());
		JsonObject json = new JsonObject();
		json.addProperty("min", roll.getMin());
		json.addProperty("max", roll.getMax());
		return json;
	}

	private static IntRoll readRoll(JsonElement json) {
		if (json.isJsonPrimitive()) return IntRoll.ofConstant(json.getAsInt());
		JsonObject object = json.getAsJsonObject();
		// An object lacking min or max makes get return null and the getAsInt call throw.
		// readConfig catches that as a RuntimeException and resets the whole config.
		return IntRoll.ofUniform(object.get("min").getAsInt(), object.get("max").getAsInt());
	}

	/** An item stack as {"item": id, "count": n}. */
	private static JsonElement writeStack(ItemStack stack) {
		JsonObject json = new JsonObject();
		json.addProperty("item", String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_())));
		json.addProperty("count", stack.m_41613_());
		return json;
	}

	private static ItemStack readStack(JsonElement json) {
		JsonObject object = json.getAsJsonObject();
		Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(object.get("item").getAsString()));
		// When the registry lookup gives null, the empty stack is returned instead of failing; a
		// missing count means one item.
		return item == null ? ItemStack.f_41583_ : new ItemStack(item, object.has("count") ? object.get("count").getAsInt() : 1);
	}

	public abstract String getName();

	protected abstract void reset();

	/**
	 * Subclasses override this to reject loaded values. readConfig calls it only after a
	 * successful read, so the defaults from reset are never checked.
	 */
	protected boolean isValid() {
		return true;
	}

	public File getConfigFile() {
		return new File("config" + File.separator + VaultMod.MOD_ID + File.separator + this.getName() + ".json");
	}

	public void writeConfig() throws IOException {
		File file = this.getConfigFile();
		// Needed for names containing folders such as greed/greed_cauldron, whose parent
		// directories may not exist yet.
		Files.createDirectories(file.getParentFile().toPath());
		try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			GSON.toJson(this, writer);
		}
	}

	/**
	 * Fills this config from its file (writing the defaults first when there is none) and returns
	 * it.
	 */
	public Config readConfig() {
		File file = this.getConfigFile();
		if (!file.exists()) {
			this.reset();
			try {
				this.writeConfig();
			} catch (IOException e) {
				VaultMod.LOGGER.error("Could not write config {}", file, e);
			}
			return this;
		}

		try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			// The instance creator hands Gson this object, so fromJson fills the existing fields
			// in place instead of building a new config; reset is not run first on this path.
			Gson gson = GSON.newBuilder().registerTypeAdapter(this.getClass(), (InstanceCreator<Config>) type -> this).create();
			// Gson returns null for an empty file; throwing here sends that case into the same
			// catch as a syntax error.
			if (gson.fromJson(reader, this.getClass()) == null) {
				throw new JsonParseException("empty file");
			}
		} catch (IOException | RuntimeException e) {
			VaultMod.LOGGER.error("Could not read config {}, using its defaults: {}", file, e.getMessage());
			// A failed read may already have filled some fields, so reset overwrites them all; the
			// file itself is left as it was.
			this.reset();
			return this;
		}

		if (!this.isValid()) {
			VaultMod.LOGGER.error("Config {} is invalid, using its defaults", file);
			this.reset();
		}
		return this;
	}
}
