// Stand-in for Minecraft 1.18.2 with Forge: hand and armour slots.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(Type.HAND), OFFHAND(Type.HAND), FEET(Type.ARMOR), LEGS(Type.ARMOR), CHEST(Type.ARMOR), HEAD(Type.ARMOR);

    private final Type type;

    EquipmentSlot(Type type) {
        this.type = type;
    }

    public Type m_20743_() {
        return type;
    }

    /** The slot's name ("mainhand", "head", ...). */
    public String m_20751_() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    /** The slot of that name; IllegalArgumentException when there is none. */
    public static EquipmentSlot m_20747_(String name) {
        for (EquipmentSlot slot : values()) if (slot.m_20751_().equals(name)) return slot;
        throw new IllegalArgumentException("Invalid slot '" + name + "'");
    }

    public enum Type { HAND, ARMOR }
}
