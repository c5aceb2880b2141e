/*
 * Holds one named setting with a default, a current value, an optional change listener and a JSON
 * adapter. setValue and resetToDefault notify the listener and then make the registry rewrite
 * every options file. loadValue and readJson only notify, so the registry can fill options from
 * disk without saving during the read.
 */
package selnenor.vault.options;

import com.google.gson.JsonElement;

import selnenor.vault.core.data.adapter.IJsonAdapter;
import selnenor.vault.core.data.serializable.IJsonSerializable;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;

public class VaultOption<T> implements IJsonSerializable<JsonElement> {
    private final ResourceLocation key;
    private final T defaultValue;
    private T value;
    private final Consumer<T> onChange;
    private final IJsonAdapter<T, JsonElement, Object> adapter;

    public VaultOption(ResourceLocation key, T defaultValue, Consumer<T> onChange, IJsonAdapter<T, JsonElement, Object> adapter) {
        this.key = key;
        this.defaultValue = defaultValue;
        // Copies the default by writing it to JSON and reading it back, so that changes made to
        // the working value do not reach defaultValue. The adapter is passed in because the field
        // is not assigned yet.
        this.value = copyValue(defaultValue, adapter);
        this.onChange = onChange;
        this.adapter = adapter;
    }

    public ResourceLocation getKey() {
        return this.key;
    }

    public T getDefaultValue() {
        return this.defaultValue;
    }

    public T getValue() {
        // A null stored value, for example after setValue(null), reads as the default.
        return this.value != null ? this.value : this.defaultValue;
    }

    public void setValue(T value) {
        this.value = value;
        if (this.onChange != null) {
            this.onChange.accept(value);
        }

        VaultOptionsRegistry.saveOptions();
    }

    public void resetToDefault() {
        this.value = copyValue(this.defaultValue, this.adapter);
        if (this.onChange != null) {
            this.onChange.accept(this.value);
        }

        VaultOptionsRegistry.saveOptions();
    }

    private static <T> T copyValue(T value, IJsonAdapter<T, JsonElement, Object> adapter) {
        // If either the write or the read yields an empty Optional, the same object is returned,
        // and value and defaultValue then share one instance.
        return adapter.writeJson(value, null).flatMap(json -> adapter.readJson(json, null)).orElse(value);
    }

    void loadValue(T value) {
        this.value = value;
        if (this.onChange != null) {
            this.onChange.accept(value);
        }

    }

    @Override
    public Optional<JsonElement> writeJson() {
        return this.adapter.writeJson(this.value, null);
    }

    @Override
    public void readJson(JsonElement json) {
        // Notifies the listener through loadValue. Unreadable JSON falls back to the default
        // instance itself, not a copy.
        this.loadValue(this.adapter.readJson(json, null).orElse(this.defaultValue));
    }
}
