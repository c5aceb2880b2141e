// Stand-in for Minecraft 1.18.2 with Forge: the registry keys callers name.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public abstract class Registry<T> {
    public static final ResourceKey<?> f_122819_ = Level.DIMENSION_REGISTRY;
}
