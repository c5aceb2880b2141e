// Stand-in for Minecraft 1.18.2 with Forge: block sound sets (never played).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_56745_ = new SoundType("wool");
    public static final SoundType f_56742_ = new SoundType("stone");
    public static final SoundType f_56743_ = new SoundType("metal");
    public static final SoundType f_56725_ = new SoundType("netherite_block");
    public static final SoundType f_56740_ = new SoundType("grass");

    private final String name;

    /**
     * Keeps only a name; vanilla's keeps volume, pitch and sounds.
     */
    protected SoundType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
