// Stand-in for Minecraft 1.18.2 with Forge: the attribute instances of one entity.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new HashMap<>();

    public AttributeMap(@Nullable AttributeSupplier supplier) {
        if (supplier != null) supplier.values().forEach((a, v) -> instances.put(a, new AttributeInstance(a, v)));
    }

    @Nullable
    public AttributeInstance m_22146_(Attribute attribute) {
        return instances.get(attribute);
    }

    public boolean m_22171_(Attribute attribute) {
        return instances.containsKey(attribute);
    }

    /** The value, or the attribute's default when the type has no such attribute. */
    public double m_22181_(Attribute attribute) {
        AttributeInstance i = instances.get(attribute);
        return i == null ? attribute.m_22082_() : i.m_22135_();
    }
}
