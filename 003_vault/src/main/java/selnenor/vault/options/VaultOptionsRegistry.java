/*
 * Keeps every option in one global map keyed by ResourceLocation and also groups the options by
 * the file they are saved in. Options must be registered before loadOptions runs, because loading
 * only fills options already present and skips unknown keys. Loading accepts either an object with
 * an "options" member or a flat object of key/value pairs. Saving always writes the wrapped form
 * with a version stamp. Each setValue or resetToDefault call rewrites every file in full.
 */
package selnenor.vault.options;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import selnenor.vault.VaultMod;
import selnenor.vault.client.render.HudPosition;
import selnenor.vault.config.Config;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.adapter.IJsonAdapter;
import selnenor.vault.core.data.adapter.basic.EnumAdapter;
import selnenor.vault.init.ModOptions;
import selnenor.vault.options.types.InventoryHudElementOptions;
import selnenor.vault.options.types.ObjectiveHudSettings;
import selnenor.vault.util.Alignment;
import selnenor.vault.util.ColorOption;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;

public class VaultOptionsRegistry {
	/**
	 * Spans all files, so a key can be registered only once across all of them, whatever file it
	 * targets.
	 */
	private static final Map<ResourceLocation, VaultOption<?>> options = new HashMap<>();
	/**
	 * Insertion order fixes the order in which files are loaded and saved.
	 */
	private static final Map<String, OptionFile> FILES = new LinkedHashMap<>();

	/**
	 * The path is relative, and new File resolves it against the process working directory.
	 */
	private static final String DEFAULT_OPTIONS_FILE = "vault-settings/vaultOptions.json";
	private static final String OPTIONS_FILE = "vault-settings/vaultOptions.json";
	
	// Register
	public static <T> VaultOption<T> register(String fileName, ResourceLocation key, T defaultValue, Consumer<T> onChange, IJsonAdapter<T, JsonElement, Object> adapter) {
		// Throws before either map is touched, so a rejected duplicate leaves the registry
		// unchanged.
		if (options.containsKey(key)) {
			VaultMod.LOGGER.error("Vault Options attempted to register option with key: '{}' but it is already registered.", key);
			throw new IllegalArgumentException("Option with key " + key + " is already registered.");
		}

		// Creates the file entry the first time a file name is used, so files exist only once an
		// option has been registered for them.
		OptionFile optionFile = FILES.computeIfAbsent(fileName, OptionFile::new);
		VaultOption<T> option = new VaultOption<>(key, defaultValue, onChange, adapter);
		options.put(key, option);
		optionFile.options.put(key, option);
		
		return option;
	}
	public static <T> VaultOption<T> registerDefaultFile(ResourceLocation key, T defaultValue, Consumer<T> onChange, IJsonAdapter<T, JsonElement, Object> adapter) {
		return register(DEFAULT_OPTIONS_FILE, key, defaultValue, onChange, adapter);
	}

	public static <T> VaultOption<T> registerDefaultFile(ResourceLocation key, T defaultValue, IJsonAdapter<T, JsonElement, Object> adapter) {
		return registerDefaultFile(key, defaultValue, null, adapter);
	}

	public static <T> VaultOption<T> register(String fileName, ResourceLocation key, T defaultValue, IJsonAdapter<T, JsonElement, Object> adapter) {
		return register(fileName, key, defaultValue, null, adapter);
	}

	public static VaultOption<Float> registerFloat(ResourceLocation key, float defaultValue, Consumer<Float> onChange) {
		return registerDefaultFile(key, defaultValue, onChange, Adapters.FLOAT);
	}

	public static VaultOption<Float> registerFloat(ResourceLocation key, float defaultValue) {
		return registerFloat(key, defaultValue, null);
	}

	public static VaultOption<Boolean> registerBoolean(ResourceLocation key, boolean defaultValue, Consumer<Boolean> onChange) {
		return registerDefaultFile(key, defaultValue, onChange, Adapters.BOOLEAN);
	}

	public static VaultOption<Boolean> registerBoolean(ResourceLocation key, boolean defaultValue) {
		return registerBoolean(key, defaultValue, null);
	}

	public static VaultOption<Integer> registerInteger(ResourceLocation key, int defaultValue) {
		return registerDefaultFile(key, defaultValue, Adapters.INT);
	}

	public static VaultOption<Long> registerLong(ResourceLocation key, long defaultValue) {
		return registerDefaultFile(key, defaultValue, Adapters.LONG);
	}

	public static VaultOption<Double> registerDouble(ResourceLocation key, double defaultValue) {
		return registerDefaultFile(key, defaultValue, Adapters.DOUBLE);
	}

	public static VaultOption<String> registerString(ResourceLocation key, String defaultValue) {
		return registerDefaultFile(key, defaultValue, Adapters.UTF_8);
	}

	public static <E extends Enum<E>> VaultOption<E> registerEnum(ResourceLocation key, E defaultValue) {
		return registerEnum(key, defaultValue, null);
	}

	public static <E extends Enum<E>> VaultOption<E> registerEnum(ResourceLocation key, E defaultValue, Consumer<E> onChange) {
		// getDeclaringClass resolves constants that have their own bodies to the enum type itself.
		// A null defaultValue fails here with NullPointerException.
		return registerDefaultFile(key, defaultValue, onChange, Adapters.ofEnum(defaultValue.getDeclaringClass(), EnumAdapter.Mode.NAME));
	}

	public static VaultOption<ResourceLocation> registerResourceLocation(ResourceLocation key, ResourceLocation defaultValue) {
		return registerDefaultFile(key, defaultValue, Adapters.IDENTIFIER);
	}

	public static VaultOption<ColorOption> registerHunterColour(ResourceLocation key, ColorOption.HunterSpec hunterSpec, float defaultRed, float defaultGreen, float defaultBlue) {
		return registerDefaultFile(key, new ColorOption(hunterSpec, defaultRed, defaultGreen, defaultBlue), ColorOption.ADAPTER);
	}

	public static VaultOption<InventoryHudElementOptions> registerInventoryHudElementOptions(ResourceLocation key, InventoryHudElementOptions defaultValue) {
		return registerDefaultFile(key, defaultValue, InventoryHudElementOptions.ADAPTER);
	}

	public static VaultOption<HudPosition> registerHudPosition(ResourceLocation key, HudPosition defaultValue) {
		return registerDefaultFile(key, defaultValue, HudPosition.ADAPTER);
	}

	public static VaultOption<Alignment> registerAlignment(ResourceLocation vaultModifiersAlignment, Alignment alignment) {
		return registerDefaultFile(vaultModifiersAlignment, alignment, Alignment.ADAPTER);
	}

	public static VaultOption<ObjectiveHudSettings> registerObjectiveHudSettings(ResourceLocation key, ObjectiveHudSettings defaultValue) {
		return registerDefaultFile(key, defaultValue, ObjectiveHudSettings.ADAPTER);
	}

	// Load/Save
	public static void loadOptions() {
		boolean missingAny = false;
		for (OptionFile optionFile : FILES.values()) {
			File file = optionFile.getFile();
			// A missing file is skipped here and created by the save at the end of the method.
			if (!file.exists()) {
				missingAny = true;
				continue;
			}

			try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
				JsonObject json = Config.GSON.fromJson(reader, JsonObject.class);
				// Gson returns null for an empty file, and such a file is skipped without being
				// rewritten.
				if (json == null) {
					continue;
				}

				// A top-level "options" object is unwrapped, and any other shape is read directly
				// as key/value pairs.
				JsonObject values = json.has("options") && json.get("options").isJsonObject()
						? json.getAsJsonObject("options")
						: json;

				for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
					// The version entry is skipped instead of being parsed as an option key.
					if ("version".equals(entry.getKey())) {
						if (ModOptions.getOptionsVersion() > entry.getValue().getAsInt()) {
						}
						continue;
					}

					ResourceLocation key = ResourceLocation.m_135820_(entry.getKey());
					// The lookup uses the global map, so an entry takes effect even if its option
					// was registered under another file.
					VaultOption option = options.get(key);
					if (option == null) {
						continue;
					}
					// An error in a single entry is logged and that option falls back to its
					// default, so the remaining entries of the file still load.
					try {
						option.readJson(entry.getValue());
					} catch (Exception e) {
						VaultMod.LOGGER.error("Failed to deserialize Vault option '{}'", key, e);
						option.loadValue(option.getDefaultValue());
					}
				}
			} catch (IOException | JsonParseException e) {
				// A read or parse error stops only the current file. Options read before the error
				// keep their new values, and later files still load.
				VaultMod.LOGGER.error("Failed to load Vault options from file '{}'", file.getName(), e);
			}
		}

		// Rewrites all files, not just the missing ones, so existing files are normalised to the
		// wrapped format too.
		if (missingAny) {
			saveOptions();
		}
	}

	public static void saveOptions() {
		for (OptionFile optionFile : FILES.values()) {
			if (optionFile.options.isEmpty()) {
				continue;
			}

			JsonObject root = new JsonObject();
			// Each file is stamped with the current options version, which loadOptions later finds
			// under the same "version" key inside "options".
			root.addProperty("version", ModOptions.getOptionsVersion());

			JsonObject values = new JsonObject();
			// The per-file map keeps registration order, so the JSON keys appear in the order the
			// options were registered.
			for (Map.Entry<ResourceLocation, VaultOption<?>> entry : optionFile.options.entrySet()) {
				VaultOption<?> option = entry.getValue();
				// An option whose adapter writes nothing is saved as JSON null, so its key stays
				// in the file and comes back through readJson on the next load.
				JsonElement serialized = option.writeJson().orElse(JsonNull.INSTANCE);
				// The key's string form is parsed back into a ResourceLocation by loadOptions.
				values.add(entry.getKey().toString(), serialized);
			}
			root.add("options", values);

			File file = optionFile.getFile();
			try {
				// getParentFile is null for a bare file name, and then no directory needs
				// creating.
				if (file.getParentFile() != null) {
					Files.createDirectories(file.getParentFile().toPath());
				}
				// The writer replaces the existing file contents.
				try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
					Config.GSON.toJson(root, writer);
				}
			} catch (IOException e) {
				// A failed write is logged, and the loop goes on to the remaining files.
				VaultMod.LOGGER.error("Failed to save Vault options to file '{}'", file.getName(), e);
			}
		}
	}

	/**
	 * Ties a path to the options saved in it. Entries are added only by register.
	 */
	private static class OptionFile {
		private final String fileName;
		private final Map<ResourceLocation, VaultOption<?>> options = new LinkedHashMap<>();

		private OptionFile(String fileName) {
			this.fileName = fileName;
		}

		private File getFile() {
			return new File(this.fileName);
		}
	}
}
