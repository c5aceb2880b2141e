// Stand-in for Minecraft 1.18.2 with Forge: the vanilla sounds the mods play (nothing is heard).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_12013_ = sound("f_12013_");
    public static final SoundEvent f_11837_ = sound("entity.creeper.primed");
    public static final SoundEvent f_11913_ = sound("entity.generic.explode");
    public static final SoundEvent f_12011_ = sound("entity.item_frame.add_item");
    public static final SoundEvent f_12018_ = sound("entity.item.break");
    public static final SoundEvent f_144243_ = sound("block.amethyst_block.chime");
    public static final SoundEvent f_12473_ = sound("entity.snowball.throw");
    public static final SoundEvent f_12512_ = sound("entity.tnt.primed");

    private static SoundEvent sound(String name) {
        return new SoundEvent(new ResourceLocation(name));
    }
}
