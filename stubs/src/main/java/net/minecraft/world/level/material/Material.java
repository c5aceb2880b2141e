// Stand-in for Minecraft 1.18.2 with Forge: block materials.
package net.minecraft.world.level.material;

public final class Material {
    public static final Material f_76296_ = new Material("air", true);
    public static final Material f_76278_ = new Material("stone", false);
    public static final Material f_76279_ = new Material("metal", false);
    public static final Material f_76273_ = new Material("explosive", false);
    public static final Material f_76300_ = new Material("plant", false);
    public static final Material f_76275_ = new Material("f_76275_", false);
    public static final Material f_76320_ = new Material("wood", false);

    private final String name;
    private final boolean replaceable;

    private Material(String name) {
        this(name, false);
    }

    private Material(String name, boolean replaceable) {
        this.name = name;
        this.replaceable = replaceable;
    }

    /** Solid: not air-like (replaceable) and not a plant. */
    public boolean m_76334_() {
        // Solidity is derived here from replaceable and plant; the game stores it as its own flag
        // per material.
        return !replaceable && this != f_76300_;
    }

    public boolean m_76336_() {
        return replaceable;
    }

    @Override
    public String toString() {
        return name;
    }
}
