// Stand-in for Minecraft 1.18.2 with Forge: a holder filled when its registry event runs.
package net.minecraftforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private T value;

    RegistryObject(ResourceLocation name) {
        this.name = name;
    }

    /** An entry whose value is already made (other mods' stand-in entries). */
    public static <T> RegistryObject<T> of(ResourceLocation name, T value) {
        RegistryObject<T> object = new RegistryObject<>(name);
        object.set(value);
        return object;
    }

    void set(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        if (value == null) throw new NullPointerException("Registry Object not present: " + name);
        return value;
    }

    public boolean isPresent() {
        return value != null;
    }

    public Optional<T> getOptional() {
        return Optional.ofNullable(value);
    }

    public ResourceLocation getId() {
        return name;
    }
}
